/*
 * Wires MyQuestionActivity and sets its threading. onCreate injects the REST client and error
 * handler under this instance's notifier. Setting the layout then makes onViewChanged bind the
 * views, attach the ask click handler and call afterViews. loadQuestions moves to the background
 * executor and onQuestionsLoaded to the main thread. A refresh therefore runs the network call off
 * the main thread, and when the base loadQuestions calls onQuestionsLoaded, it reaches this
 * override and lands back on the UI thread.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Problems;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.widget.PullToRefreshView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyQuestionActivity_
  extends MyQuestionActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * This notifier is current only during injection, so the listener registered in injectFields_ is
   * attached to it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is saved here and restored right after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // This runs before super.onCreate, so userMethod and restErrorHandler are set before the base
    // class runs.
    injectFields_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout triggers onViewChanged, which binds the fields and then calls
    // afterViews to start the first load.
    setContentView(R.layout.activity_my_question);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // The cast is unchecked, so the caller's assignment decides the type. A missing id gives null.
    return ((T) findViewById(id));
  }

  private void injectFields_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
    // Each instance gets its own REST client, which loadQuestions configures before every call.
    userMethod = new UserMethod_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Every overload rebinds after the super call, so each layout change also reruns afterViews
    // and starts another refresh.
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    onViewChangedNotifier_.notifyViewChanged(this);
  }

  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intentBuilder(Context context) {
  	return intent(context);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The field names differ from the ids: listView comes from R.id.listview and emptyText from
    // R.id.empty.
    this.listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
    this.refreshBackground = hasViews.internalFindViewById(R.id.refreshBg);
    this.refreshButton = ((ImageView) hasViews.internalFindViewById(R.id.refreshBtn));
    this.tipsRefreshIcon = ((ImageView) hasViews.internalFindViewById(R.id.tips_refresh));
    this.emptyText = ((TextView) hasViews.internalFindViewById(R.id.empty));
    this.pullToRefresh = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_to_refresh));
    this.refreshLayout = hasViews.internalFindViewById(R.id.refresh_layout);
    this.askButton = ((Button) hasViews.internalFindViewById(R.id.ask));
    // The ask handler is attached only when the layout has the button. Without it, the field stays
    // null and nothing is wired.
    if (askButton != null) {
      askButton.setOnClickListener(new View.OnClickListener() {


        @Override
        public void onClick(View view) {
          MyQuestionActivity_.this.ask();
        }
      });
    }
    // afterViews runs after every field and listener is in place, because setupList and
    // refreshQuestion use them.
    afterViews();
  }

  @Override
  public void onQuestionsLoaded(final Response<Problems> resp) {
    // The base handling is posted to the main thread with zero delay, so view updates never run on
    // the background thread that produced the response.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        MyQuestionActivity_.super.onQuestionsLoaded(resp);
      }
    }
    , 0);
  }

  @Override
  public void loadQuestions() {
    // This returns at once, and the base loadQuestions runs on the library's background executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          MyQuestionActivity_.super.loadQuestions();
        } catch (Throwable e) {
          // Any throwable from the fetch goes to the default uncaught-exception handler, with the
          // worker thread as the source.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_>
  {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, MyQuestionActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The support fragment is preferred, then the platform fragment, then an Activity context.
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fragment_.startActivityForResult(intent, requestCode, lastOptions);
          } else {
            fragment_.startActivityForResult(intent, requestCode);
          }
        } else {
          if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
          } else {
            // A plain context cannot return a result, so requestCode goes unused. Options are
            // passed only on Jelly Bean and later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
              context.startActivity(intent, lastOptions);
            } else {
              context.startActivity(intent);
            }
          }
        }
      }
      return new PostActivityStarter(context);
    }

  }

}
