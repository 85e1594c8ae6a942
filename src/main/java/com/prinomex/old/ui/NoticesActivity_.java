/*
 * Extends NoticesActivity to supply its collaborators, bind its views and move its threaded
 * methods onto the right threads. onCreate assigns the adapter, error handler and REST client,
 * then sets the notice list layout. Each setContentView call fires onViewChanged, which looks up
 * the pull-to-refresh container and the list, hooks the item click listener and runs
 * resetConfiguration. loadNotices and requestDeleteNotice are queued on BackgroundExecutor, while
 * onNoticesLoaded and onDeleteNoticeResult are posted to UiThreadExecutor. The private super
 * bridges reach the base class bodies, since calling the overridden names again would only queue
 * or post another task.
 */
package com.prinomex.old.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.prinomex.old.R;
import com.prinomex.old.bean.NoticeData;
import com.prinomex.old.bean.Response;
import com.prinomex.old.rest.CCXRestErrorHandler_;
import com.prinomex.old.rest.UserMethod_;
import com.prinomex.old.ui.adapter.NoticeAdapter;
import com.prinomex.old.widget.PullToRefreshView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NoticesActivity_
    extends NoticesActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * One notifier per activity instance, so a notification binds only this activity's views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    // Let the UI-thread and background tasks reach the superclass implementations.
    static void callSuperOnDeleteNoticeResult(NoticesActivity_ activity, Response response, String id) {
        activity.superOnDeleteNoticeResult(response, id);
    }

    static void callSuperOnNoticesLoaded(NoticesActivity_ activity, Response response, boolean loadMore) {
        activity.superOnNoticesLoaded(response, loadMore);
    }

    static void callSuperRequestDeleteNotice(NoticesActivity_ activity, String id) {
        activity.superRequestDeleteNotice(id);
    }

    static void callSuperLoadNotices(NoticesActivity_ activity, boolean loadMore) {
        activity.superLoadNotices(loadMore);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // registerOnViewChangedListener adds to whichever notifier is current. This activity's
        // notifier is swapped in around init_ and the previous one is restored after
        // super.onCreate, so the registration lands here.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Fields are assigned before the superclass onCreate runs, so they are already set while
        // it runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, which binds the views and calls
        // resetConfiguration; the views do not exist before this point.
        setContentView(R.layout.activity_notice_list);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = NoticeAdapter.getInstance(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is in place lets findViewById see the new views. Every
        // overload does this, so replacing the content view re-binds the fields and runs
        // resetConfiguration again.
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
     * The returned builder targets NoticesActivity_, so this subclass with its wiring is started
     * rather than the bare base class.
     */
    public static NoticesActivity_.IntentBuilder_ createIntentBuilder(Context context) {
        return new NoticesActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        refreshView = ((PullToRefreshView) hasViews.findViewById(R.id.pull_to_refresh));
        listView = ((ListView) hasViews.findViewById(R.id.listview));
        // The click listener is attached only when the layout contains R.id.listview; otherwise
        // listView stays null and this step is skipped.
        if (listView!= null) {
            listView.setOnItemClickListener(new NoticeItemClickListener2(this));
        }
        resetConfiguration();
    }

    @Override
    public void onDeleteNoticeResult(final Response<String> response, final String id) {
        // Posts the base handling to the main thread with no delay, so it can touch views
        // whichever thread delivers the response.
        UiThreadExecutor.runTask("", new NoticeStringResponseTask(this, response, id), 0);
    }

    @Override
    void onNoticesLoaded(final Response<NoticeData> data, final boolean loadMore) {
        UiThreadExecutor.runTask("", new NoticeResponseTask(this, data, loadMore), 0);
    }

    @Override
    void loadNotices(final boolean loadMore) {
        // Queues the load instead of running the base body on the calling thread.
        BackgroundExecutor.execute(new NoticeRefreshTask(this, "", 0, "", loadMore));
    }

    @Override
    void requestDeleteNotice(final String id) {
        // Queues the delete request the same way, so the base body never runs on the calling
        // thread.
        BackgroundExecutor.execute(new NoticeErrorTask(this, "", 0, "", id));
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<NoticesActivity_.IntentBuilder_>
    {

        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, NoticesActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // fragment_ is checked first, so a result would go to that fragment. Otherwise an
            // Activity context starts for a result with the builder's options. Any other context
            // cannot receive results, so it just starts the activity and the request code goes
            // unused.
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

    /**
     * These private bridges run the base class bodies directly and are what the static helpers
     * call.
     */
    private void superOnDeleteNoticeResult(Response response, String id) {
        super.onDeleteNoticeResult(response, id);
    }

    private void superOnNoticesLoaded(Response response, boolean loadMore) {
        super.onNoticesLoaded(response, loadMore);
    }

    private void superRequestDeleteNotice(String id) {
        super.requestDeleteNotice(id);
    }

    private void superLoadNotices(boolean loadMore) {
        super.loadNotices(loadMore);
    }

}
