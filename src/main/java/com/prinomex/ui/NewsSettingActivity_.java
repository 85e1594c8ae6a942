/*
 * Subclass of NewsSettingActivity that injects the setting manager, binds its three views and runs
 * onSettingsResult on the main thread. onCreate makes its own notifier current while injecting,
 * runs the base onCreate, restores the previous notifier, then sets the layout. Each
 * setContentView overload notifies, so onViewChanged looks up the views and calls afterViews.
 * IntentBuilder_ launches the activity from a fragment, an activity or any other context.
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
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.manager.NewsSettingManager_;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsSettingActivity_
    extends NewsSettingActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier that receives this activity as its listener during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping notifiers around injection attaches this activity as a listener without
        // touching the previous notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies();
        // The manager is injected before the base onCreate, so code running there already finds it
        // set.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // The layout is set last, so afterViews runs only after the manager is injected.
        setContentView(R.layout.activity_news_settings);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's view type; null when the id is absent.
        return ((T)(findViewById(id)));
    }

    private void injectDependencies() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        settingManager = NewsSettingManager_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the base call, so afterViews runs again on every content
        // change.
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

    public static NewsSettingActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new NewsSettingActivity_.IntentBuilder_(context);
    }

    /**
     * Binds the two switches and the size group, then calls afterViews once every view is set.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        pushHotNewsSwitch = ((ImageView) hasViews.internalFindViewById(R.id.pushHotNewsSwitch));
        onlyLoadImageSwitch = ((ImageView) hasViews.internalFindViewById(R.id.onlyLoadImageSwitch));
        // textSizeGroup is bound to the bigger_text id.
        textSizeGroup = ((RadioGroup) hasViews.internalFindViewById(R.id.bigger_text));
        afterViews();
    }

    /**
     * Queued on the main thread with no delay, then handled by the base method with the same
     * arguments.
     */
    @Override
    public void onSettingsResult(final boolean success, final Response<?> response, final boolean isNew) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsSettingActivity_.super.onSettingsResult(success, response, isNew);
            }

        }, 0);
    }

    /**
     * Builder for launching the settings screen. startForResult picks the support fragment, then
     * the framework fragment, then an activity context, then any other context.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<NewsSettingActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, NewsSettingActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The options bundle is passed only from API 16, where the fragment overload
                    // accepting it exists.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        // ActivityCompat handles the options bundle across API levels for an
                        // activity caller.
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        // Without an activity there is no result to deliver, so requestCode is not
                        // used here.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);


                        }
                    }
                }
            }
            // Lets the caller chain follow-up calls on the same context.
            return new PostActivityStarter(context);
        }

    }

}
