/*
 * Holds the one shared NewsNoticeManager, which the first getInstance_ call creates with the
 * application context rather than the caller's. The view-change notifier is set to null while the
 * instance is built and restored afterwards. init_ creates only the error handler and a
 * UserMethod_. fetchNewsNotices runs its body on BackgroundExecutor and sends any Throwable to the
 * default uncaught handler, and dispatchNotification posts its body to the main thread.
 */
package com.prinomex.manager;

import android.content.Context;

import com.prinomex.bean.NewsNotificationResult;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsNoticeManager_ extends NewsNoticeManager {
    private static NewsNoticeManager_ instance_;
    private Context context_;

    private NewsNoticeManager_(Context context) {
        this.context_ = context;
    }

    public static NewsNoticeManager_ getInstance_(Context context) {
        // Later calls return the first instance and ignore their context argument.
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NewsNoticeManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        this.errorHandler = CCXRestErrorHandler_.getInstance_(this.context_);
        this.userMethod = new UserMethod_(this.context_);
    }

    @Override
    public void dispatchNotification(final NewsNotificationResult data, final Context context) {
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewsNoticeManager_.super.dispatchNotification(data, context);
            }
        }, 0L);
    }

    @Override
    void fetchNewsNotices(final Context context) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    NewsNoticeManager_.super.fetchNewsNotices(context);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }
}
