/*
 * Subclass of AboutActivity that obtains the VersionManager bean, binds its five views and wires
 * the clicks of its three rows. onCreate makes its own notifier current while init_ registers this
 * activity, restores the previous notifier, and then sets the layout. The setContentView overrides
 * fire onViewChanged, which assigns the views, attaches click listeners and calls afterViews.
 * IntentBuilder_ starts the screen without any extras.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.manager.VersionManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutActivity_
  extends AboutActivity
  implements HasViews, OnViewChangedListener
{

  private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // While init_ runs, this activity's notifier is the current one; the previous notifier is
    // restored once the base onCreate has finished.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
    init_(savedInstanceState);
    super.onCreate(savedInstanceState);
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
    setContentView(R.layout.activity_about_us);
  }

  @Override
  public<T extends View> T internalFindViewById(int id) {
    return findViewById(id);
  }

  private void init_(Bundle savedInstanceState) {
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    // Obtained before the base onCreate, so validateVersion can use it as soon as the view is
    // clicked.
    versionManager = VersionManager_.getInstance_(this);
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

  public static AboutActivity_.IntentBuilder_ intent(Context context) {
    return new AboutActivity_.IntentBuilder_(context);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    titleView = ((TextView) hasViews.internalFindViewById(R.id.title));
    versionView = ((TextView) hasViews.internalFindViewById(R.id.version));
    shareView = hasViews.internalFindViewById(R.id.share);
    versionValidateView = hasViews.internalFindViewById(R.id.version_validate);
    protocolView = hasViews.internalFindViewById(R.id.protocol);
    // A listener is attached only to a row that exists in the layout, so a missing row is skipped
    // instead of causing a crash.
    if (versionValidateView != null) {
      versionValidateView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // The version row calls validateVersion, the protocol row calls openProtocol and the
          // share row calls share.
          AboutActivity_.this.validateVersion();
        }
      });
    }
    if (protocolView != null) {
      protocolView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AboutActivity_.this.openProtocol();
        }
      });
    }
    if (shareView != null) {
      shareView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          AboutActivity_.this.share();
        }
      });
    }
    // afterViews runs after all rows are found and wired, because it reads text1 from each row.
    afterViews();
  }

  public static class IntentBuilder_
      extends ActivityIntentBuilder<AboutActivity_.IntentBuilder_>
  {

    private android.support.v4.app.Fragment supportFragment_;
    private android.app.Fragment fragment_;

    public IntentBuilder_(Context context) {
      super(context, AboutActivity_.class);
    }

    @Override
    public PostActivityStarter startForResult(int requestCode) {
      // Launch order: support fragment, then platform fragment, then an Activity context; a plain
      // Context only starts the activity.
      if (supportFragment_!= null) {
        supportFragment_.startActivityForResult(intent, requestCode);
      } else {
        if (fragment_ == null) {
          if (context instanceof Activity) {
            ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
          } else {
            // The options bundle is passed only on API 16 (JELLY_BEAN) or later.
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

  }

}
