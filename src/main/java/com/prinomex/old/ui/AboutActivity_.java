/*
 * Wires up AboutActivity: it creates the update manager, binds view fields and click listeners,
 * and then runs resetConfiguration. onCreate installs its own OnViewChangedNotifier while init_
 * registers this activity as a listener. Each setContentView overload fires notifyViewChanged,
 * which calls onViewChanged. IntentBuilder_ starts the screen from a Context or a support
 * fragment.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.manager.UpdateManager_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AboutActivity_ extends AboutActivity implements HasViews, OnViewChangedListener {

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The notifier is swapped in only around init_ and super.onCreate, so the registration in
        // init_ lands on this activity's notifier. The previous notifier is restored afterwards.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after super.onCreate. The notification it triggers runs resetConfiguration, which
        // needs updateManager already set by init_.
        setContentView(R.layout.activity_about_us);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);
        updateManager = UpdateManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the content is set, so binding sees the new view hierarchy
        // whichever overload is used.
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged((HasViews) this);
    }

    public static AboutActivity_.IntentBuilder_ newIntentBuilder(Context context) {
        return new AboutActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews view) {
        // Each lookup returns null if the layout lacks that id. The click listeners below are
        // attached only to views that were found.
        titleView = ((TextView) view.findViewById(R.id.title));
        versionView = ((TextView) view.findViewById(R.id.version));
        shareView = view.findViewById(R.id.share);
        versionValidateView = view.findViewById(R.id.version_validate);
        versionDescriptionView = view.findViewById(R.id.version_description);
        protocolView = view.findViewById(R.id.protocol);
        {
            View view_ = view.findViewById(R.id.version_validate);
            if (view_ != null) {
                view_.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AboutActivity_.this.checkForUpdate();
                    }

                });
            }
        }
        {
            View view_ = view.findViewById(R.id.version_description);
            if (view_ != null) {
                view_.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AboutActivity_.this.openUpdateLog();
                    }

                });
            }
        }
        {
            View view_ = view.findViewById(R.id.protocol);
            if (view_ != null) {
                view_.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AboutActivity_.this.openTerms();
                    }

                });
            }
        }
        {
            View view_ = view.findViewById(R.id.share);
            if (view_ != null) {
                view_.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        AboutActivity_.this.share();
                    }

                });
            }
        }
        // Runs last, once every field is bound, because resetConfiguration dereferences those
        // views.
        resetConfiguration();
    }

    public static class IntentBuilder_ extends ActivityIntentBuilder<IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, AboutActivity_.class);
        }


        @Override
        public org.androidannotations.api.builder.PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    android.support.v4.app.ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new org.androidannotations.api.builder.PostActivityStarter(context);
        }

    }

}
