/*
 * Subclass that creates the REST client and error handler, binds the empty view and the share
 * button once the layout is set, and then calls initViews2. resetConfiguration is moved onto
 * BackgroundExecutor so the notice request and preference access run off the main thread.
 * showNotice is reposted to the UI thread, where it updates the footer and the progress bar.
 * IntentBuilder_ builds the intent that launches this screen.
 */
package com.prinomex.old.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.prinomex.old.R;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

@SuppressLint("InflateParams")
public final class MyMonitorActivity_
    extends MyMonitorActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier that setContentView uses to call onViewChanged.
     */
    private final OnViewChangedNotifier viewHolder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping in this notifier lets injectDependencies register with it; the previous
        // notifier is restored after super.onCreate.
        OnViewChangedNotifier previousViewHolder = OnViewChangedNotifier.replaceNotifier(viewHolder);
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousViewHolder);
        setContentView(R.layout.my_monitor_activity);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    /**
     * Each setContentView variant notifies, so every call binds the views again and reruns
     * initViews2.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        viewHolder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewHolder.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewHolder.notifyViewChanged(this);
    }

    public static IntentBuilder_ createIntentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    /**
     * Only the empty view and the share button are bound here; the list and its footer are set up
     * in initViews2, which runs last.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        emptyView = ((View) hasViews.findViewById(R.id.attention));
        {
            View view = hasViews.findViewById(R.id.share);
            if (view!= null) {
                view.setOnClickListener(new ShareButtonClickListener(this));
            }
        }
        initViews2();
    }

    @Override
    void showNotice(final String notice) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyMonitorActivity_.super.showNotice(notice);
            }

        }
        , 0L);
    }

    @Override
    void resetConfiguration() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                MyMonitorActivity_.super.resetConfiguration();
            }

        }
        );
    }

    /**
     * Builds an intent targeting MyMonitorActivity_ for starting this screen.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragmentSupport;

        public IntentBuilder_(Context context) {
            super(context, MyMonitorActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport!= null) {
                fragmentSupport.startActivityForResult(intent, requestCode);
            } else {
                if (context instanceof Activity) {
                    ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                } else {
                    context.startActivity(intent);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
