/*
 * Wires NewsSettingActivity into the AndroidAnnotations runtime. onCreate obtains settingManager,
 * then inflates the layout. The setContentView overrides fire onViewChanged, which binds the three
 * switches and the grid and then calls resetConfiguration. onSaveResult is overridden so that a
 * call from any thread is carried out on the main thread.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import com.prinomex.old.R;
import com.prinomex.old.bean.Response;
import com.prinomex.old.manager.SettingManagerFactory;
import com.prinomex.old.widget.OtherGridView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsSettingActivity_ extends NewsSettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; it collects listeners registered in init_ and fires on each
     * setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped in only for the span of init_ and super.onCreate, so that
        // registerOnViewChangedListener targets this activity. The previous one is then restored.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Triggers onViewChanged through the override below, so the views are bound and
        // resetConfiguration runs before onCreate returns.
        setContentView(R.layout.activity_news_settings);
    }

    /**
     * settingManager must be set here, before the layout is inflated, because resetConfiguration
     * calls it.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        settingManager = SettingManagerFactory.getSettingManager(this);
    }

    /**
     * All three setContentView overloads notify, so binding happens whichever one is used.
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

    public static NewsSettingActivity_ .IntentBuilder_ intent(Context context) {
        return new NewsSettingActivity_ .IntentBuilder_(context);
    }

    /**
     * The ids map onto the parent's fields; all four must be present in the layout, since
     * resetConfiguration uses them without null checks.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        pushSwitch = ((Switch) hasViews.findViewById(R.id.pushHotNewsSwitch));
        noImageSwitch = ((Switch) hasViews.findViewById(R.id.onlyLoadImageSwitch));
        allowToHomeSwitch = ((Switch) hasViews.findViewById(R.id.allowToHome));
        gridView = ((OtherGridView) hasViews.findViewById(R.id.otherGridView));
        resetConfiguration();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<NewsSettingActivity_ .IntentBuilder_>
    {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, NewsSettingActivity_ .class);
        }

        /**
         * Uses the fragment when one is set, otherwise ActivityCompat for an Activity context with
         * lastOptions. A plain startActivity is the last resort, where requestCode has no effect.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragment!= null) {
                fragment.startActivityForResult(intent, requestCode);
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

    /**
     * The settings manager may call back from a worker thread. The call is posted to the main
     * thread with no delay and an empty id before any view is touched.
     */
    @Override
    public void onSaveResult(final boolean result, final Response<?> response, final boolean imageOnly) {
        UiThreadExecutor.runTask("", new NewsSettingActivity_.SaveSettingUiTask(this, result, response, imageOnly), 0L);
    }

    /**
     * Reaches the parent implementation; calling onSaveResult here would only post the task again.
     */
    private void superOnSaveResult(boolean result, Response<?> response, boolean imageOnly) {
        super.onSaveResult(result, response, imageOnly);
    }

    /**
     * Holds the three callback values until the main thread runs the parent onSaveResult with
     * them.
     */
    public class SaveSettingUiTask
        implements Runnable
    {

        private final boolean result;
        private final boolean imageOnly;
        private final NewsSettingActivity_ targetObject;
        private final Response<?> response;

        public SaveSettingUiTask(NewsSettingActivity_ targetObject, boolean result, Response<?> response, boolean imageOnly) {
            this.result = result;
            this.response = response;
            this.imageOnly = imageOnly;
            this.targetObject = targetObject;
        }

        @Override
        public void run() {
            targetObject.superOnSaveResult(result, response, imageOnly);
        }

    }

}
