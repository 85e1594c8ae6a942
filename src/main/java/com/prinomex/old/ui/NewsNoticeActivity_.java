/*
 * Wires NewsNoticeActivity into the AndroidAnnotations runtime. onCreate first creates the
 * adapter, setting manager, error handler and REST client, then inflates the layout. The
 * setContentView overrides fire onViewChanged, which binds the views and the item-click listener
 * and then calls resetConfiguration. Each blocking request method is overridden to run the parent
 * version as a BackgroundExecutor task, and each result method to run the parent version on the
 * main thread through UiThreadExecutor. A load therefore runs loadNewsNotice, then NewsNoticeTask
 * off the main thread, then super.loadNewsNotice, then onNewsNoticeLoaded, then NewsNoticeUiTask
 * on the main thread, and finally super.onNewsNoticeLoaded.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.prinomex.old.R;
import com.prinomex.old.bean.NewsNoticeResult;
import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.News;
import com.prinomex.old.manager.SettingManagerFactory;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;
import com.prinomex.old.ui.adapter.NewsNoticeAdapterFactory;
import com.prinomex.old.ui.custom.SwipeListView;
import com.prinomex.old.widget.PullToRefreshView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsNoticeActivity_ extends NewsNoticeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity. It collects the listeners registered during init_ and is
     * fired on each setContentView.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installs this activity's notifier as the current static one, so that
        // registerOnViewChangedListener in init_ attaches to it. The previous notifier is put back
        // after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the fields are already filled while the base class
        // initialises.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called after the notifier is restored, but it still reaches onViewChanged because the
        // override below fires this activity's own notifier. View binding and resetConfiguration
        // therefore complete inside onCreate.
        setContentView(R.layout.activity_news_notices);
    }

    /**
     * Every object created here is used by resetConfiguration, so it must run before the layout is
     * set.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = NewsNoticeAdapterFactory.create(this);
        settingManager = SettingManagerFactory.getSettingManager(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        // Each activity gets its own client instance, which keeps the per-request root URL changes
        // made by the parent local to this screen.
        userMethod = new UserMethod_(this);
    }

    /**
     * Every setContentView overload notifies the listener, so the views are rebound whichever
     * overload is used.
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

    /**
     * Usage: NewsNoticeActivity_.intent(context).start() opens this screen.
     */
    public static NewsNoticeActivity_ .IntentBuilder_ intent(Context context) {
        return new NewsNoticeActivity_ .IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Both casts assume the layout's view types. The null check only guards attaching the
        // item-click listener; resetConfiguration still runs and uses listView and refreshView
        // directly.
        refreshView = ((PullToRefreshView) hasViews.findViewById(R.id.pull_to_refresh));
        listView = ((SwipeListView) hasViews.findViewById(R.id.listview));
        AdapterView<ListAdapter> view;
        view = ((AdapterView<ListAdapter> ) listView);
        if (view!= null) {
            ((AdapterView<ListAdapter> ) view).setOnItemClickListener(new NewsItemClickListener(this));
        }
        // Must come after the fields above are bound, since resetConfiguration uses them.
        resetConfiguration();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<NewsNoticeActivity_ .IntentBuilder_>
    {

        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, NewsNoticeActivity_ .class);
        }

        /**
         * Uses the fragment when one is set. Otherwise an Activity context starts for result with
         * lastOptions, while a non-Activity context falls back to a plain startActivity, where
         * requestCode has no effect.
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
     * Each result override posts the parent handler to the main thread with no delay and an empty
     * id, so the background callers never touch views directly.
     */
    @Override
    void onCancelAttentionResult(final Response<String> result, final News news) {
        UiThreadExecutor.runTask("", new NewsNoticeActivity_.CancelAttentionUiTask(this, result, news), 0L);
    }

    @Override
    void onSetAllNewsReadResult(final Response<String> response) {
        UiThreadExecutor.runTask("", new NewsNoticeActivity_.SetAllReadUiTask(this, response), 0L);
    }

    @Override
    void onOldNoticeLoaded(final Response<NewsNoticeResult> response) {
        UiThreadExecutor.runTask("", new NewsNoticeActivity_.OldNoticeUiTask(this, response), 0L);
    }

    @Override
    public void onNewsNoticeLoaded(final Response<NewsNoticeResult> response) {
        UiThreadExecutor.runTask("", new NewsNoticeActivity_.NewsNoticeUiTask(this, response), 0L);
    }

    /**
     * Each request override queues a task with an empty tag, zero delay and an empty serial; the
     * blocking REST call then happens inside the parent method on a background thread.
     */
    @Override
    void cancelAttention(final News news) {
        BackgroundExecutor.execute(new NewsNoticeActivity_.CancelAttentionTask("", 0L, "", news));
    }

    @Override
    void setAllNewsRead() {
        BackgroundExecutor.execute(new NewsNoticeActivity_.SetAllReadTask("", 0L, ""));
    }

    @Override
    void loadOldNotices() {
        BackgroundExecutor.execute(new NewsNoticeActivity_.OldNoticeTask("", 0L, ""));
    }

    @Override
    void loadNewsNotice() {
        BackgroundExecutor.execute(new NewsNoticeActivity_.NewsNoticeTask("", 0L, ""));
    }

    /**
     * These helpers let the task classes reach the parent implementation; calling the overridden
     * method instead would queue the work again and never run it.
     */
    private void superSetAllNewsRead() {
        super.setAllNewsRead();
    }

    private void superOnSetAllNewsReadResult(Response<String> response) {
        super.onSetAllNewsReadResult(response);
    }

    private void superOnCancelAttentionResult(Response<String> result, News news) {
        super.onCancelAttentionResult(result, news);
    }

    private void superCancelAttention(News news) {
        super.cancelAttention(news);
    }

    private void superLoadOldNotices() {
        super.loadOldNotices();
    }

    private void superOnOldNoticeLoaded(Response<NewsNoticeResult> response) {
        super.onOldNoticeLoaded(response);
    }

    private void superLoadNewsNotice() {
        super.loadNewsNotice();
    }

    private void superOnNewsNoticeLoaded(Response<NewsNoticeResult> response) {
        super.onNewsNoticeLoaded(response);
    }

    /**
     * Carries the server result and the affected News onto the main thread for
     * onCancelAttentionResult.
     */
    public class CancelAttentionUiTask
        implements Runnable
    {

        /**
         * All three fields are final and fixed when the result arrives, so the values replayed on
         * the main thread cannot change in between.
         */
        private final Response<String> result;
        private final NewsNoticeActivity_ targetObject;
        private final News news;

        public CancelAttentionUiTask(NewsNoticeActivity_ targetObject, Response<String> result, News news)
        {
            this.result = result;
            this.targetObject = targetObject;
            this.news = news;
        }

        @Override
        public void run() {
            targetObject.superOnCancelAttentionResult(result, news);
        }

    }

    /**
     * Replays the set-all-read response on the main thread.
     */
    public class SetAllReadUiTask
        implements Runnable
    {

        private final Response<String> response;
        private final NewsNoticeActivity_ targetObject;

        public SetAllReadUiTask(NewsNoticeActivity_ targetObject, Response<String> response) {
            this.response = response;
            this.targetObject = targetObject;
        }

        @Override
        public void run() {
            targetObject.superOnSetAllNewsReadResult(response);
        }

    }

    /**
     * Replays a page of older notices on the main thread, where it is merged into noticeResult.
     */
    public class OldNoticeUiTask
        implements Runnable
    {

        private final Response<NewsNoticeResult> response;
        private final NewsNoticeActivity_ targetObject;

        public OldNoticeUiTask(NewsNoticeActivity_ targetObject, Response<NewsNoticeResult> response) {
            this.response = response;
            this.targetObject = targetObject;
        }

        @Override
        public void run() {
            targetObject.superOnOldNoticeLoaded(response);
        }

    }

    /**
     * Replays the first-page response on the main thread, where it replaces noticeResult.
     */
    public class NewsNoticeUiTask
        implements Runnable
    {

        private final Response<NewsNoticeResult> response;
        private final NewsNoticeActivity_ targetObject;

        public NewsNoticeUiTask(NewsNoticeActivity_ targetObject, Response<NewsNoticeResult> response) {
            this.response = response;
            this.targetObject = targetObject;
        }

        @Override
        public void run() {
            targetObject.superOnNewsNoticeLoaded(response);
        }

    }

    /**
     * Runs cancelAttention for one News off the main thread. targetObject is the enclosing
     * activity.
     */
    public class CancelAttentionTask
        extends BackgroundExecutor.Task
    {

        private final News news;
        private final NewsNoticeActivity_ targetObject;

        public CancelAttentionTask(String tag, long delay, String serial, News news) {
            super(tag, delay, serial);
            this.news = news;
            this.targetObject = NewsNoticeActivity_.this;
        }

        @Override
        public void execute() {
            // Any Throwable is passed to the default uncaught exception handler with the current
            // thread, so a failed request is reported as a crash would be and is not silently
            // dropped by the executor.
            try {
                targetObject.superCancelAttention(news);
            } catch (final Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }

    }

    /**
     * Runs the mark-all-read request in the background; it reads noticeResult at the moment it
     * executes.
     */
    public class SetAllReadTask
        extends BackgroundExecutor.Task
    {

        private final NewsNoticeActivity_ targetObject;

        public SetAllReadTask(String tag, long delay, String serial) {
            super(tag, delay, serial);
            this.targetObject = NewsNoticeActivity_.this;
        }

        @Override
        public void execute() {
            try {
                targetObject.superSetAllNewsRead();
            } catch (final Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }

    }

    /**
     * Runs the older-page request in the background using the paging cursor held in noticeResult.
     */
    public class OldNoticeTask
        extends BackgroundExecutor.Task
    {

        private final NewsNoticeActivity_ targetObject;

        public OldNoticeTask(String tag, long delay, String serial) {
            super(tag, delay, serial);
            this.targetObject = NewsNoticeActivity_.this;
        }

        @Override
        public void execute() {
            try {
                targetObject.superLoadOldNotices();
            } catch (final Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }

    }

    /**
     * Runs the first-page request; it serves both header pulls and EVENT_NEW_NOTICE reloads.
     */
    public class NewsNoticeTask
        extends BackgroundExecutor.Task
    {

        private final NewsNoticeActivity_ targetObject;

        public NewsNoticeTask(String tag, long delay, String serial) {
            super(tag, delay, serial);
            this.targetObject = NewsNoticeActivity_.this;
        }

        @Override
        public void execute() {
            try {
                targetObject.superLoadNewsNotice();
            } catch (final Throwable e) {
                Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
            }
        }

    }

}
