/*
 * Wires up GuideActivity by building its collaborators, reading its launch extras, and routing
 * some calls to the right thread. In onCreate, initFromBundle creates the presenter, the error
 * handler and the REST client, copies the "type" and "isLogout" extras into fields, and registers
 * this activity with its own view-change notifier. The setContentView call that follows makes the
 * notifier call onViewChanged, which runs resetConfiguration. doRegister runs on a background
 * executor. showNetworkError, onRegisterResult and goToMain are posted to the UI thread, so
 * background work can report back without touching views off the main thread.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;

import com.prinomex.old.R;
import com.prinomex.old.base.RoleSyncManagerProvider;
import com.prinomex.old.bean.Response;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint({ "InflateParams", "ClickableViewAccessibility", "NewApi" })
public final class GuideActivity_
  extends GuideActivity
  implements HasViews, OnViewChangedListener
{
  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
  
  // Builds intents that open this activity; withType and withLogout set the two extras that
  // checkAgreed reads back.
  public static class IntentBuilder_
    extends ActivityIntentBuilder<IntentBuilder_>
  {
    private Fragment fragment_;
    
    public IntentBuilder_(Context context)
    {
      super(context, GuideActivity_.class);
    }
    
    /**
     * Launch order: an attached fragment first, then an Activity context through ActivityCompat
     * with any stored options; a plain Context falls back to startActivity, which ignores
     * requestCode, so no result is delivered.
     */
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
    
    public IntentBuilder_ withType(String type)
    {
      return super.extra("type", type);
    }
    
    public IntentBuilder_ withLogout(boolean isLogout)
    {
      return super.extra("isLogout", isLogout);
    }
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    // This instance's notifier is made current so the registration inside initFromBundle lands on
    // it; the previous one is restored after super.onCreate, and the setContentView call that
    // follows fires onViewChanged.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
    initFromBundle(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_guide);
  }
  
  private void initFromBundle(Bundle savedInstanceState)
  {
    registerPresenter = RoleSyncManagerProvider.getInstance(this);
    restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
    // Extras are copied into userType and isReturning before the superclass onCreate runs.
    checkAgreed();
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    userApi = new UserMethod_(this);
  }
  
  @Override
  public void setContentView(int layoutResID)
  {
    super.setContentView(layoutResID);
    // Notifying only after the layout is set means listeners look up views once they exist.
    viewChangedNotifier_.notifyViewChanged(this);
  }
  
  @Override
  public void setContentView(View view, android.view.ViewGroup.LayoutParams params)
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
  
  // A missing bundle or key leaves the field unchanged, so a later intent without these extras
  // keeps the earlier values.
  private void checkAgreed()
  {
    Bundle bundle = getIntent().getExtras();
    if (bundle != null)
    {
      if (bundle.containsKey("type")) {
        userType = bundle.getString("type");
      }
      if (bundle.containsKey("isLogout")) {
        isReturning = bundle.getBoolean("isLogout");
      }
    }
  }
  
  @Override
  public void setIntent(Intent newIntent)
  {
    super.setIntent(newIntent);
    // Re-reads the extras so the fields follow the newest intent.
    checkAgreed();
  }
  
  @Override
  public void onViewChanged(HasViews hasViews)
  {
    resetConfiguration();
  }
  
  @Override
  public void showNetworkError()
  {
    // A zero-delay post to the UI thread lets background work such as doRegister trigger this
    // error display.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run()
      {
        GuideActivity_.super.showNetworkError();
      }
    }, 0L);
  }
  
  @Override
  public void onRegisterResult(final Response<Map<String, Integer>> result, final String error)
  {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run()
      {
        GuideActivity_.super.onRegisterResult(result, error);
      }
    }, 0L);
  }
  
  @Override
  protected void goToMain()
  {
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run()
      {
        GuideActivity_.super.goToMain();
      }
    }, 0L);
  }
  
  @Override
  protected void doRegister()
  {
    // Registration runs off the UI thread; its outcome comes back through the overrides above,
    // which post to the UI thread.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
      @Override
      public void execute()
      {
        GuideActivity_.super.doRegister();
      }
    });
  }
}
