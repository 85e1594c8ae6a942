/*
 * Subclass that wires up CCXMallActivity's annotations. In onCreate it injects the error handler
 * and the REST client and registers itself for view-change notices, then sets the layout; this
 * binds the two views and runs afterViews. loadMainPage and loadRemainGoods are overridden to run
 * the parent body on BackgroundExecutor. showMainPage and showRemainGoods post the parent body to
 * the main thread through UiThreadExecutor, so a fetch made on a worker thread hands its response
 * back to the UI thread. IntentBuilder_ starts this class.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShopMainPage;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class CCXMallActivity_
  extends CCXMallActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * Belongs to this instance; every setContentView overload calls notifyViewChanged on it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Makes this activity's notifier the current one while init_ and super.onCreate run, so the
    // registration inside init_ reaches it. The previous notifier is put back afterwards.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // This triggers onViewChanged, which binds the views and then calls afterViews.
    setContentView(R.layout.activity_ccx_mall);
  }

  @Override
  public <T extends View> T internalFindViewById(int id) {
    // The cast to T is unchecked; a view of the wrong type only fails where the caller assigns it.
    return ((T) findViewById(id));
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // The dependencies are created here, before any view binding, because afterViews
    // immediately uses userMethod.
    this.restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
    this.userMethod = new UserMethod_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Any later setContentView call binds the views again, and onViewChanged then runs afterViews
    // again as well.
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

  public static IntentBuilder_ newIntentBuilder(Context context) {
    return new IntentBuilder_(context);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // The views must be assigned before afterViews runs, because it uses listView.
    searchView = ((View) hasViews.internalFindViewById(R.id.search));
    // Both views are assigned before afterViews runs, because afterViews uses listView right away.
    listView = ((RecyclerView) hasViews.internalFindViewById(R.id.listview));
    afterViews();
  }

  @Override
  void showMainPage(final Response<ShopMainPage> mainPage) {
    // Posted with an empty id and no delay; the parent body runs on the main thread.
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        CCXMallActivity_.super.showMainPage(mainPage);

      }
    }
    , 0);
  }

  @Override
  void showRemainGoods(final Response<ShopMainPage> shopMainPageResponse) {
    UiThreadExecutor.runTask("", new Runnable() {


      @Override
      public void run() {
        CCXMallActivity_.super.showRemainGoods(shopMainPageResponse);

      }
    }
    , 0);
  }

  @Override
  void loadMainPage() {
    // Runs with an empty id, a delay of 0 and an empty serial. Any Throwable goes to the default
    // uncaught-exception handler rather than being lost inside the executor.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          CCXMallActivity_.super.loadMainPage();

        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);

        }

      }

    }
    );
  }

  @Override
  public void loadRemainGoods() {
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


      @Override
      public void execute() {
        try {
          CCXMallActivity_.super.loadRemainGoods();

        } catch (Throwable e) {
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);

        }

      }

    }
    );
  }

  /**
   * Starts CCXMallActivity_. startForResult prefers a support fragment, then a framework fragment,
   * then the context itself.
   */
  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_> {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, CCXMallActivity_.class);
    }


    @Override
    public PostActivityStarter startForResult(int requestCode) {
      if (fragmentSupport_!= null) {
        fragmentSupport_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ != null) {
          // Only from API level 16 do the startActivity overloads take an options Bundle, so older
          // versions drop lastOptions.
          if (Build.VERSION.SDK_INT >= 16) {
            fragment_.startActivityForResult(intent, requestCode, lastOptions);
          } else {
            fragment_.startActivityForResult(intent, requestCode);
          }
        } else {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult((Activity) context, intent, requestCode, lastOptions);
          } else {
            if (Build.VERSION.SDK_INT >= 16) {
              context.startActivity(intent, lastOptions);
            } else {
              context.startActivity(intent);
            }
          }
        }
      }
      // Returned so that callers can chain a transition on the same context.
      return new PostActivityStarter(context);
    }

  }

}
