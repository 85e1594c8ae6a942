/*
 * Subclass of AQAfterOrderActivity that fills in its views, its orderId extra and its thread
 * switching. onCreate makes its own notifier current so that init_ registers this activity and
 * reads the extras, then restores the previous notifier and sets the layout. The setContentView
 * overrides fire the notifier, which calls onViewChanged to bind the view fields and then
 * afterViews. refreshPics is posted to the UI thread and addPics runs on a background executor.
 * IntentBuilder_ builds the launching intent and carries orderId under the same key that
 * injectExtras_ reads.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AQAfterOrderActivity_
  extends AQAfterOrderActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // While init_ runs, the notifier of this activity is the current one, so
    // registerOnViewChangedListener attaches this activity to it; restoring the previous notifier
    // afterwards leaves any outer notifier unchanged.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // The view fields stay null until this call, because only the setContentView override triggers
    // onViewChanged; code in super.onCreate cannot use them yet.
    setContentView(R.layout.activity_ask_question);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  /**
   * Runs before super.onCreate, so orderId already holds the extra when the base class starts.
   */
  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    injectExtras_();
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Each setContentView variant notifies listeners, so views are rebound and afterViews runs
    // again on every call.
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

  public static AQAfterOrderActivity_.IntentBuilder_ intent(Context context) {
    return new AQAfterOrderActivity_.IntentBuilder_(context);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    // Each cast assumes the layout widget has that type; a mismatch throws ClassCastException, and
    // an id missing from the layout leaves the field null.
    questionInput = ((EditText) hasViews.internalFindViewById(R.id.content));
    tipsText = ((TextView) hasViews.internalFindViewById(R.id.image_tips));
    photoView1 = ((ImageView) hasViews.internalFindViewById(R.id.image1));
    photoView2 = ((ImageView) hasViews.internalFindViewById(R.id.image2));
    photoView3 = ((ImageView) hasViews.internalFindViewById(R.id.image3));
    photoView4 = ((ImageView) hasViews.internalFindViewById(R.id.image4));
    photoView5 = ((ImageView) hasViews.internalFindViewById(R.id.image5));
    photoView6 = ((ImageView) hasViews.internalFindViewById(R.id.image6));
    morePicsHint = hasViews.internalFindViewById(R.id.row2);
    addButton = ((ImageButton) hasViews.internalFindViewById(R.id.next));
    // Called only after all fields are assigned, so afterViews can rely on every bound view.
    afterViews();
  }

  private void injectExtras_() {
    Bundle extras_ = getIntent().getExtras();
    if (extras_!= null) {
      // If the key is absent, orderId keeps its previous value rather than being reset.
      if (extras_.containsKey("orderId")) {
        orderId = extras_.getLong("orderId");
      }
    }
  }

  @Override
  public void setIntent(Intent newIntent) {
    super.setIntent(newIntent);
    // Re-reads the extras so orderId follows a replacement intent; a new intent without "orderId"
    // leaves the old id in place.
    injectExtras_();
  }

  @Override
  void refreshPics() {
    // Whatever thread calls refreshPics, the base implementation is handed to the main thread.
    UiThreadExecutor.runTask("", new Runnable() {
      @Override
      public void run() {
        AQAfterOrderActivity_.super.refreshPics();
      }
    }, 0);
  }

  @Override
  public void addPics(final String[] pics) {
    // The base addPics runs off the main thread, so it must not touch views directly.
    BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
      @Override
      public void execute() {
        try {
          AQAfterOrderActivity_.super.addPics(pics);
        } catch (Throwable e) {
          // Any failure is passed to the default uncaught-exception handler instead of being lost
          // inside the executor.
          Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
      }
    });
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<AQAfterOrderActivity_.IntentBuilder_>
  {

    private android.support.v4.app.Fragment supportFragment_;
    private android.app.Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, AQAfterOrderActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launch order: support fragment first, then platform fragment, then an Activity context; a
      // plain Context has no way to receive a result, so it only starts the activity.
      if (supportFragment_!= null) {
        supportFragment_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ == null) {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            // The options bundle can only be passed on API 16 (JELLY_BEAN) or later; older
            // versions start without it.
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

    public AQAfterOrderActivity_.IntentBuilder_ orderId(long orderId) {
      // Stores the id under "orderId", the same key that injectExtras_ looks for.
      return super.extra("orderId", orderId);
    }

  }

}
