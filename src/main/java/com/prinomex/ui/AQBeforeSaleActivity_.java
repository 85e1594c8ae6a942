/*
 * Subclass of AQBeforeSaleActivity that supplies its dependencies, views, goodsId extra and thread
 * switching. init_ runs before super.onCreate and creates the error handler, reads goodsId and
 * builds the UserMethod_ client, so all of these exist by the time afterViews uses them. After the
 * layout is set, the setContentView overrides fire onViewChanged, which binds the list and empty
 * views and then calls afterViews. loadGoodsData is sent to a background executor and showResult
 * is posted to the UI thread, which gives the base class its fetch-then-display flow.
 * IntentBuilder_ starts the screen with goodsId under the same key that both the extra reader and
 * the base onNewIntent use.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.AQBeforeSaleResult;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AQBeforeSaleActivity_
  extends AQBeforeSaleActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Making this notifier current during init_ attaches the activity's listener to it; the
    // previous notifier is restored right after super.onCreate.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The view fields are set only from this point, because the setContentView override is what
    // triggers onViewChanged.
    setContentView(R.layout.activity_aq_before_sale);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Created before the base onCreate and afterViews, where it is installed on userMethod.
    restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
    injectExtras_();
    // Must exist before afterViews runs, because afterViews calls setRestErrorHandler on it and
    // then starts a load.
    userMethod = new UserMethod_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    viewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    super.setContentView(view, params);
    viewChangedNotifier_.notifyViewChanged(this);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
    viewChangedNotifier_.notifyViewChanged(this);
  }

  public static AQBeforeSaleActivity_.IntentBuilder_ intent(Context context) {
    return new AQBeforeSaleActivity_.IntentBuilder_(context);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Binds the list to R.id.listview and the empty text to R.id.empty; a view with a different
    // type fails at the cast.
    listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
    emptyView = ((TextView) hasViews.internalFindViewById(R.id.empty));
    // afterViews runs only after both fields are bound, because it sets text on emptyView and an
    // adapter on listView.
    afterViews();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      // If the key is absent, goodsId keeps its previous value.
      if (extras_.containsKey("goodsId")) {
        goodsId = extras_.getLong("goodsId");
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Keeps goodsId in step with any intent installed through setIntent.
    injectExtras_();
  }

  @Override
  void showResult(final Response<AQBeforeSaleResult> response) {
    // Views are changed only on the main thread, even though the background load is what calls
    // showResult.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AQBeforeSaleActivity_.super.showResult(response);
      }
    }, 0);
  }

  @Override
  void loadGoodsData() {
    // The network call in the base loadGoodsData runs here, off the main thread; its result then
    // returns through the showResult override.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          AQBeforeSaleActivity_.super.loadGoodsData();
        } catch (Throwable e) {
          // Errors from the load go to the default uncaught-exception handler instead of being
          // dropped by the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<AQBeforeSaleActivity_.IntentBuilder_>
  {

    private android.support.v4.app.Fragment supportFragment_;
    private android.app.Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, AQBeforeSaleActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launch order: support fragment, then platform fragment, then an Activity context; with any
      // other Context the activity is started without a result.
      if (supportFragment_!= null) {
        supportFragment_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ == null) {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            // The options bundle is used only on API 16 or later.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
              context.startActivity(intent, lastOptions);
            } else {
              context.startActivity(intent);
            }
          }
        } else {
          if (Build.VERSION.SDK_INT >= 16) {
            fragment_.startActivityForResult(intent, requestCode, lastOptions);
          } else {
            fragment_.startActivityForResult(intent, requestCode);
          }
        }
      }
      return new PostActivityStarter(context);
    }

    public AQBeforeSaleActivity_.IntentBuilder_ goodsId(long goodsId) {
      // Uses the key "goodsId", which injectExtras_ and the base onNewIntent also read.
      return super.extra("goodsId", goodsId);
    }

  }

}
