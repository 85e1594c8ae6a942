/*
 * Subclass of NewsNoticeActivity that supplies its injected beans, binds its views and moves
 * annotated methods onto the right thread. onCreate makes its own view-change notifier current,
 * then injects the error handler, adapter, setting manager and REST client. It then runs the base
 * onCreate, restores the previous notifier and sets the layout. Every setContentView overload
 * notifies, so onViewChanged looks up the views, attaches the item click and calls afterViews.
 * Result handlers are re-posted to the UI thread and request methods to a background executor,
 * each delegating to the base implementation.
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
import android.widget.AdapterView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.NewsNoticeResult;
import com.prinomex.bean.Response;
import com.prinomex.dao.News;
import com.prinomex.manager.NewsSettingManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.adapter.NewsAdapterBean;
import com.prinomex.ui.custom.SwipeListView;
import com.prinomex.widget.PullToRefreshView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsNoticeActivity_
    extends NewsNoticeActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier; it gains listeners only while it is the current one during onCreate.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection happens while this notifier is current, so registerOnViewChangedListener
        // attaches this activity to it. The previous notifier is restored afterwards, so other
        // components keep theirs.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        injectDependencies();
        // Dependencies are injected before the base onCreate, so base code that runs there already
        // finds them set.
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last fires onViewChanged, so views are bound only after injection and
        // afterViews sees both beans and views.
        setContentView(R.layout.activity_news_notices);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast to the caller's expected view type; the result is null when the id is not
        // in the current content.
        return ((T)(findViewById(id)));
    }

    private void injectDependencies() {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        adapter = NewsAdapterBean.create(this);
        settingManager = NewsSettingManager_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies after the base call, so views are re-bound and afterViews runs
        // again whenever the content is replaced.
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

    public static NewsNoticeActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new NewsNoticeActivity_.IntentBuilder_(context);
    }

    /**
     * Binds fields by layout id; the ids differ from the field names (pull_to_refresh, listview,
     * refreshBg, empty). The item click casts the adapter's item to News before delegating, and
     * afterViews is called last so it sees every view.
     */
    @Override
    public void onViewChanged(HasViews hasViews) {
        refreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_to_refresh));
        listView = ((SwipeListView) hasViews.internalFindViewById(R.id.listview));
        refreshBackground = hasViews.internalFindViewById(R.id.refreshBg);
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.empty));
        // Skipped when the layout has no list, which leaves no click handler attached.
        if (listView != null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    NewsNoticeActivity_.this.onNoticeItemClick(((News) parent.getAdapter().getItem(position)));
                }

            });
        }
        afterViews();
    }

    /**
     * Queued on the main thread with no delay and an empty id, then runs the base handler with the
     * same arguments.
     */
    @Override
    void onCancelAttentionResult(final Response<Object> response, final News news) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsNoticeActivity_.super.onCancelAttentionResult(response, news);
            }

        }, 0);
    }

    /**
     * Same main-thread hop as onCancelAttentionResult.
     */
    @Override
    void onSetAllReadResult(final Response<Object> response) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsNoticeActivity_.super.onSetAllReadResult(response);
            }

        }, 0);
    }

    /**
     * Same main-thread hop; the base handler also finishes the footer refresh there.
     */
    @Override
    void onOldNoticesResult(final Response<NewsNoticeResult> response) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsNoticeActivity_.super.onOldNoticesResult(response);
            }

        }, 0);
    }

    /**
     * Same main-thread hop; public like the base method it overrides.
     */
    @Override
    public void onNewNoticesResult(final Response<NewsNoticeResult> response) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NewsNoticeActivity_.super.onNewNoticesResult(response);
            }

        }, 0);
    }

    /**
     * Queues the base request on the background executor. Any Throwable is passed to the default
     * uncaught-exception handler instead of being swallowed by the task.
     */
    @Override
    void requestCancelAttention(final News news) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewsNoticeActivity_.super.requestCancelAttention(news);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same background hop as requestCancelAttention.
     */
    @Override
    void requestSetAllRead() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewsNoticeActivity_.super.requestSetAllRead();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same background hop, used by footer pulls.
     */
    @Override
    void requestOldNotices() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewsNoticeActivity_.super.requestOldNotices();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Same background hop, used by header pulls and the new-notice event.
     */
    @Override
    void requestNewNotices() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NewsNoticeActivity_.super.requestNewNotices();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        });
    }

    /**
     * Builder for launching this activity. startForResult picks the launcher in this order:
     * support fragment, framework fragment, activity context, other context.
     */
    public static class IntentBuilder_ extends ActivityIntentBuilder<NewsNoticeActivity_.IntentBuilder_> {

        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, NewsNoticeActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    // The options bundle is passed only from API 16 (JELLY_BEAN), where the
                    // fragment overload accepting it exists.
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
                        // A non-activity context cannot receive a result, so requestCode is not
                        // used on this path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);


                        }
                    }
                }
            }
            // Lets the caller chain follow-up calls on the same context after the launch.
            return new PostActivityStarter(context);
        }

    }

}
