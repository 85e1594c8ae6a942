/*
 * Subclass of TargetMainActivity that injects managers, binds views and extras, and moves some
 * methods onto other threads. onCreate installs its own OnViewChangedNotifier while init_
 * registers the listener and injects the handler, the managers and the "unRead" extra, runs the
 * base onCreate, restores the previous notifier and then sets the layout. Setting the content view
 * triggers onViewChanged, which binds all seven views before calling resetConfiguration, since
 * that method writes to them. showWeather and refreshNoticeIcon are handed to the UI thread
 * executor, and requestWeather to a background executor, so callers may invoke them from any
 * thread.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinomex.old.R;
import com.prinomex.old.bean.Weather;
import com.prinomex.old.manager.BannerManager;
import com.prinomex.old.manager.SettingManagerFactory;
import com.prinomex.old.rest.CCXRestErrorHandler_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TargetMainActivity_
    extends TargetMainActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The listener registration in init_ must land on this activity's notifier, so the swap
        // has to surround init_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_target_main);
    }

    private void init_(Bundle savedInstanceState) {
        // init_ runs before the base onCreate, so the managers and the extra are set before any
        // base onCreate code runs.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        userInfoManager = BannerManager.getInstance(this);
        newsConfigManager = SettingManagerFactory.getInstance(this);
        injectExtras_();
    }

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

    public static TargetMainActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new TargetMainActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each view is looked up before resetConfiguration runs. An id missing from the layout
        // leaves its field null.
        gridView = ((GridView) hasViews.findViewById(R.id.functionGridView));
        weatherBg = ((ImageView) hasViews.findViewById(R.id.weather_bg));
        temperatureView = ((TextView) hasViews.findViewById(R.id.temperature));
        scrollView = ((ScrollView) hasViews.findViewById(R.id.scrollView));
        dateView = ((TextView) hasViews.findViewById(R.id.date));
        weatherView = ((TextView) hasViews.findViewById(R.id.weather));
        airView = ((TextView) hasViews.findViewById(R.id.air));
        resetConfiguration();
    }

    private void injectExtras_() {
        Bundle extras = this.getIntent().getExtras();
        // hasUnread changes only when the key is present, and otherwise keeps its previous value,
        // false at first.
        if (extras != null && extras.containsKey("unRead")) {
            this.hasUnread = extras.getBoolean("unRead");
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Extras are read again, so a replacement intent updates hasUnread.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void showWeather(final Weather weather) {
        // The call returns at once, and the base method runs on the main thread with no delay,
        // because it touches views.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TargetMainActivity_.super.showWeather(weather);
            }

        }, 0L);
    }

    @Override
    void refreshNoticeIcon() {
        // The base method reads optionsMenu and sets an icon, so it is moved to the main thread.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public void run() {
                TargetMainActivity_.super.refreshNoticeIcon();
            }

        }, 0L);
    }

    @Override
    void requestWeather() {
        // The call returns at once and the base request runs on a background thread. The weather
        // then reaches the UI through the event that calls showWeather.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {

            @Override
            public void execute() {
                TargetMainActivity_.super.requestWeather();
            }

        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<TargetMainActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, TargetMainActivity_.class);
        }

        /**
         * This follows the same choice as TargetGamesActivity_: a set fragment first, then an
         * Activity context with the request code, otherwise a plain start without a result.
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
