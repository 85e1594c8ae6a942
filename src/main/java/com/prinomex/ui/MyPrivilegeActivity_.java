/*
 * Adds the AndroidAnnotations wiring to MyPrivilegeActivity. onCreate installs this instance's
 * OnViewChangedNotifier, injects the error handler, level manager and REST client, and then sets
 * the layout. Setting the layout makes onViewChanged bind the task, button and title views and
 * then run afterViews. claimReward moves onto the library's background executor and onClaimResult
 * onto the main thread, so a claim's network work and its UI update run on different threads. The
 * nested IntentBuilder_ starts this activity and picks the launcher from what it holds.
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
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.manager.LevelManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyPrivilegeActivity_
  extends MyPrivilegeActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Each instance has its own notifier. onCreate makes it the library's current notifier only
   * while fields are injected, so the registration in injectFields_ attaches to this notifier and
   * not to another screen's.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // replaceNotifier returns the notifier that was current, so it can be put back after
    // super.onCreate. Injection must happen between the two replaceNotifier calls.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // This runs before super.onCreate, so the injected beans are already set when the base class's
    // onCreate runs.
    injectFields_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This call comes after the notifier is restored. The override below calls notifyViewChanged,
    // which binds the view fields and then calls afterViews.
    setContentView(R.layout.activity_my_privilege);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // The generic cast is unchecked, so the caller's assignment decides the type. A missing id
    // gives null, and a view of the wrong class throws ClassCastException where the result is
    // assigned.
    return ((T) findViewById(id));
  }

  private void injectFields_(Bundle savedInstanceState) {
    // This adds the activity as a listener on the notifier that is current, which onCreate has
    // just set to onViewChangedNotifier_.
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
    this.levelManager = LevelManager_.getInstance_(this);
    // Each activity instance gets its own REST client, while the error handler and level manager
    // come from getInstance_.
    userMethod = new UserMethod_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each overload notifies only after the view tree is in place, so the lookups in onViewChanged
    // find the new layout's views.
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

  /**
   * Launching starts here: the call returns a builder bound to context, and intentBuilder is an
   * alias for it.
   */
  public static IntentBuilder_ intent(Context context) {
    return new IntentBuilder_(context);
  }

  public static IntentBuilder_ intentBuilder(Context context) {
  	return intent(context);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Every assignment is cast to the field's declared type. A layout without one of these ids
    // leaves that field null.
    this.task1View = hasViews.internalFindViewById(R.id.task1);
    this.task2View = hasViews.internalFindViewById(R.id.task2);
    this.task3View = hasViews.internalFindViewById(R.id.task3);
    this.task4View = hasViews.internalFindViewById(R.id.task4);
    this.task5View = hasViews.internalFindViewById(R.id.task5);
    this.task6View = hasViews.internalFindViewById(R.id.task6);
    this.task7View = hasViews.internalFindViewById(R.id.task7);
    // The three button and "got" text pairs and the four title views are cast explicitly, so a
    // layout view of another class throws ClassCastException here.
    this.freeInquiryButton = ((Button) hasViews.internalFindViewById(R.id.btn_free_inquiry));
    this.freeInquiryGotView = ((TextView) hasViews.internalFindViewById(R.id.has_gotten_f_i));
    this.signCardButton = ((Button) hasViews.internalFindViewById(R.id.btn_sign_card));
    this.signCardGotView = ((TextView) hasViews.internalFindViewById(R.id.has_gotten_s_c));
    this.modifyNameCardButton = ((Button) hasViews.internalFindViewById(R.id.btn_modify_name_card));
    this.modifyNameCardGotView = ((TextView) hasViews.internalFindViewById(R.id.has_gotten_m_n_c));
    this.jybyTitleView = ((TextView) hasViews.internalFindViewById(R.id.jyby_title));
    this.ryhjTitleView = ((TextView) hasViews.internalFindViewById(R.id.ryhj_title));
    this.zzhgTitleView = ((TextView) hasViews.internalFindViewById(R.id.zzhg_title));
    this.yhzsTitleView = ((TextView) hasViews.internalFindViewById(R.id.yhzs_title));
    // This runs after every setContentView overload. Replacing the content view rebinds every
    // field and runs afterViews again.
    afterViews();
  }

  @Override
  void onClaimResult(final Response<Map<String, Object>> resp, final String task) {
    // This posts the base handling to the main thread with no delay, so the base onClaimResult can
    // touch views even when it is called from claimReward's background thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        MyPrivilegeActivity_.super.onClaimResult(resp, task);
      }
    }
    , 0);
  }

  @Override
  void claimReward(final String task) {
    // This returns at once, and the base claimReward runs on the library's background executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          MyPrivilegeActivity_.super.claimReward(task);
        } catch (Throwable e) {
          // Any throwable from the claim goes to the default uncaught-exception handler, with the
          // worker thread as the source.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_>
  {

    /**
     * These are optional launch sources. startForResult prefers the support fragment, then the
     * platform fragment, then the context.
     */
    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, MyPrivilegeActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_!= null) {
          // The options bundle is passed only on Jelly Bean and later, where the three-argument
          // overload exists.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            fragment_.startActivityForResult(intent, requestCode, lastOptions);
          } else {
            fragment_.startActivityForResult(intent, requestCode);
          }
        } else {
          if (context instanceof Activity) {
            Activity activity = ((Activity) context);
            // ActivityCompat passes lastOptions along with the request code for an Activity
            // context.
            ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
          } else {
            // A non-Activity context cannot receive a result, so requestCode is dropped and a
            // plain start is used.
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
