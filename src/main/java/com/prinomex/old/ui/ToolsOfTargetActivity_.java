package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;

import com.prinomex.old.R;
import com.prinomex.old.bean.Response;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;

import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that binds the grid and scroll view. It runs the points request and radio search in the
 * background and delivers their results on the main thread.
 */
public final class ToolsOfTargetActivity_
        extends ToolsOfTargetActivity
        implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is active during init_ and super.onCreate, then the previous one is
        // restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call fires onViewChanged, so the view fields are bound before resetConfiguration
        // uses functionGrid.
        setContentView(R.layout.activity_tools_of_target);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    /**
     * Every overload notifies only after the views exist.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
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

    public static IntentBuilder_ getIntentBuilder(Context context) {
        return new IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The layout must contain functionGridView, because resetConfiguration uses the field
        // without a null check.
        this.functionGrid = ((GridView) hasViews.findViewById(R.id.functionGridView));
        this.scrollView = ((ScrollView) hasViews.findViewById(R.id.scrollView));
        resetConfiguration();
    }

    @Override
    public void onPointsLoaded(final Response<Map<String, String>> response) {
        // The response is handled on the main thread because it closes the dialog and may start an
        // activity.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ToolsOfTargetActivity_.super.onPointsLoaded(response);
            }

        }, 0L);
    }

    @Override
    void startRadio(final ResolveInfo resolveInfo) {
        // The toast or the activity start happens on the main thread, since the radio search runs
        // in the background.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                ToolsOfTargetActivity_.super.startRadio(resolveInfo);
            }

        }, 0L);
    }

    @Override
    void loadPointsUrl() {
        // The points request runs off the main thread, and throwables go to the default uncaught
        // handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ToolsOfTargetActivity_.super.loadPointsUrl();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    @Override
    void openRadioPlayer() {
        // The radio app search runs off the main thread, and its result is passed to startRadio.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                try {
                    ToolsOfTargetActivity_.super.openRadioPlayer();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    public static class IntentBuilder_
            extends ActivityIntentBuilder<IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, ToolsOfTargetActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Without a fragment or an Activity context, the activity starts without a result.
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode);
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
