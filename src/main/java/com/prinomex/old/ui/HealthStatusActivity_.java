/*
 * Wires up HealthStatusActivity and splits its keyword loading across threads. Before the
 * superclass onCreate, initFromBundle creates the shared error handler, the status manager and a
 * new REST client. The setContentView call that follows makes the notifier call onViewChanged.
 * That method binds the keyword container, the submit button and the text field, attaches submit
 * to the button, then calls resetConfiguration. loadKeywords runs its blocking request on a
 * background executor. showKeywords and showNetworkError, which it calls, are posted back to the
 * UI thread, so the request never runs on the main thread and the views are never touched off it.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.bean.HealthStatusKeyword;
import com.prinomex.old.manager.HealthStatusManagerProvider;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class HealthStatusActivity_
  extends HealthStatusActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
  
  /**
   * Builds intents that open this activity; it carries no extras.
   */
  public static class IntentBuilder_
    extends ActivityIntentBuilder<IntentBuilder_>
  {
    private Fragment fragment_;
    
    public IntentBuilder_(Context context)
    {
      super(context, HealthStatusActivity_.class);
    }
    
    @Override
    public PostActivityStarter startForResult(int requestCode)
    {
      if (fragment_ != null) {
        fragment_.startActivityForResult(intent, requestCode);
      } else if ((context instanceof Activity)) {
        ActivityCompat.startActivityForResult((Activity)context, intent, requestCode, lastOptions);
      } else {
        context.startActivity(intent);
      }
      return new PostActivityStarter(context);
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // Makes this instance's notifier current while registering, then restores the previous one
    // after the superclass setup.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
    initFromBundle(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_health_status);
  }
  
  private void initFromBundle(Bundle savedInstanceState)
  {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The error handler and REST client must exist before resetConfiguration, which links them and
    // may call loadKeywords.
    restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
    statusManager = HealthStatusManagerProvider.getInstance(this);
    userMethod = new UserMethod_(this);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    viewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params)
  {
    super.setContentView(view, params);
    viewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view)
  {
    super.setContentView(view);
    viewChangedNotifier_.notifyViewChanged(this);
  }
  
  public static IntentBuilder_ createIntentBuilder(Context context)
  {
    return new IntentBuilder_(context);
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    keywordContainer = ((LinearLayout)hasViews.findViewById(R.id.container));
    submitButton = ((TextView)hasViews.findViewById(R.id.submit));
    otherInput = ((EditText)hasViews.findViewById(R.id.other));
    // Only the submit button is null-checked; a missing container or text field shows up later,
    // when it is used.
    if (submitButton != null) {
      submitButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
          submit();
        }
      });
    }
    // Called after every field is bound, because resetConfiguration may show cached keywords
    // straight away.
    resetConfiguration();
  }
  
  @Override
  public void showNetworkError()
  {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run()
      {
        HealthStatusActivity_.super.showNetworkError();
      }
    }, 0L);
  }
  
  @Override
  void showKeywords(final List<HealthStatusKeyword> data)
  {
    // The list reference is captured by the task and rendered later on the UI thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run()
      {
        HealthStatusActivity_.super.showKeywords(data);
      }
    }, 0L);
  }
  
  @Override
  void loadKeywords()
  {
    // Runs the blocking keyword request off the UI thread; its results reach the views through the
    // UI-thread overrides above.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute()
      {
        HealthStatusActivity_.super.loadKeywords();
      }
    });
  }
}
