/*
 * Wires MyPropActivity. onCreate injects MineManager under this instance's notifier. Setting the
 * layout then makes onViewChanged bind rootLayout and emptyView and call afterViews, which starts
 * the card load. Every setContentView overload triggers the same rebinding and reload, and the
 * nested IntentBuilder_ launches the screen from a fragment or a context.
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
import android.widget.LinearLayout;

import com.prinomex.R;
import com.prinomex.manager.MineManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyPropActivity_
  extends MyPropActivity
  implements HasViews, OnViewChangedListener
{

  /**
   * This notifier is the library's current one only during injection, so
   * registerOnViewChangedListener attaches this activity to it.
   */
  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // The previous notifier is kept so it can be restored once super.onCreate returns.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    // This runs before super.onCreate, so mineManager is already set when the base class runs.
    injectFields_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    // Setting the layout fires notifyViewChanged, which binds rootLayout and emptyView and then
    // calls afterViews to load the cards.
    setContentView(R.layout.activity_my_prop);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    // The cast is unchecked, so the caller's assignment decides the type. A missing id yields
    // null.
    return ((T) findViewById(id));
  }

  private void injectFields_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // getInstance_ supplies the manager that loadMyProp and resignCard call.
    this.mineManager = MineManager_.getInstance_(this);
  }

  @Override
  public void setContentView(int layoutResID) {
    super.setContentView(layoutResID);
    // Notifying after the super call means the lookups run against the layout just set. Each call
    // also restarts the load through afterViews.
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
    // The field names differ from the ids: rootLayout comes from R.id.root and emptyView from
    // R.id.empty.
    this.rootLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.root));
    this.emptyView = hasViews.internalFindViewById(R.id.empty);
    // afterViews is called after both fields are set, because showCards uses emptyView.
    afterViews();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<IntentBuilder_>
  {

    private Fragment fragment_;
    private android.support.v4.app.Fragment fragmentSupport_;

    public IntentBuilder_(Context context) {
      super(context, MyPropActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // The support fragment is preferred, then the platform fragment, then the context.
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
            // A non-Activity context cannot deliver a result, so requestCode goes unused. Options
            // are passed only on Jelly Bean or later.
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
