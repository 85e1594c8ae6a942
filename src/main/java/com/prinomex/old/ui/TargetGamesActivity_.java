/*
 * Subclass of TargetGamesActivity that injects its dependencies and binds its view, and offers an
 * intent builder for launching it. onCreate installs its own OnViewChangedNotifier only while
 * init_ and the base onCreate run, so the listener registered in init_ attaches to this activity's
 * notifier, and then restores the previous notifier. The layout is set only after the base
 * onCreate. Each setContentView overload notifies that notifier, which calls onViewChanged; it
 * looks up the grid and then calls resetConfiguration, so that method runs only once the layout
 * exists.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.prinomex.old.R;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TargetGamesActivity_
    extends TargetGamesActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap has to come before init_, because registerOnViewChangedListener(this) attaches
        // to whichever notifier is current.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The base onCreate has already run with no content view, so gridView is still unassigned
        // during it.
        setContentView(R.layout.activity_tools_of_target);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        userApi = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Listeners are notified only after the base call has inflated the layout, so their
        // findViewById lookups can succeed.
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

    public static TargetGamesActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new TargetGamesActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // If the layout has no functionGridView, this is null and resetConfiguration still runs.
        gridView = ((GridView) hasViews.findViewById(R.id.functionGridView));
        resetConfiguration();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TargetGamesActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, TargetGamesActivity_.class);
        }

        /**
         * A set fragment_ receives the result. Otherwise an Activity context starts with the
         * request code and lastOptions. Any other context cannot take a result, so it starts
         * plainly and the request code is dropped.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment_ != null) {
                fragment_.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
