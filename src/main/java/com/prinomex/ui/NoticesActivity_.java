/*
 * Subclass that wires NoticesActivity at run time. init_ creates the adapter, the error handler
 * and the REST client, and every setContentView call notifies onViewChanged, which looks up the
 * views, attaches the item-click listener and runs afterViews. The @Background methods run the
 * parent body as a BackgroundExecutor task, and the @UiThread callbacks run it through
 * UiThreadExecutor on the main thread, so a load or a delete crosses threads twice. IntentBuilder_
 * builds the intent that starts this class.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.prinomex.R;
import com.prinomex.bean.Notice;
import com.prinomex.bean.NoticeData;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.adapter.NoticeAdapterBean;
import com.prinomex.widget.PullToRefreshView;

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

    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this instance's notifier as the static current one, so the listener registered
        // in init_ lands in viewChangedNotifier_. The previous notifier is restored after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        // init_ runs before super.onCreate, so the adapter, the error handler and noticeService
        // are already set when the parent's onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout after super.onCreate fires onViewChanged, which binds the views and
        // runs afterViews. Until then the view fields are null.
        setContentView(R.layout.activity_notice_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a mismatched view type surfaces as a ClassCastException at the caller's
        // own cast, as in onViewChanged.
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        adapter = NoticeAdapterBean.create(this);
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        noticeService = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies, so setting a layout again rebinds the fields and runs afterViews
        // again.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static NoticesActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new NoticesActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fills the fields from the view IDs pull_to_refresh and listview; afterViews below uses
        // both.
        refreshView = ((PullToRefreshView) hasViews.internalFindViewById(R.id.pull_to_refresh));
        listView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        // If the layout has no listview, the click wiring is skipped.
        if (listView!= null) {
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Casts the adapter's items to Notice, so the adapter must hold Notice objects
                    // at these positions.
                    NoticesActivity_.this.onNoticeClick(((Notice) parent.getAdapter().getItem(position)));
                }

            });
        }
        afterViews();
    }

    @Override
    public void onDeleteFinished(final Response<Object> response, final String notice_id) {
        // Runs the parent body in a Runnable with delay 0, so the adapter and view updates happen
        // on the main thread whichever thread made the call.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoticesActivity_.super.onDeleteFinished(response, notice_id);
            }

        }, 0);
    }

    @Override
    void onNoticesLoaded(final Response<NoticeData> result, final boolean isHeaderRefresh) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                NoticesActivity_.super.onNoticesLoaded(result, isHeaderRefresh);
            }

        }, 0);
    }

    @Override
    void loadNotices(final boolean isHeaderRefresh) {
        // The parent body, including the blocking REST call, runs as an executor task, so
        // onHeaderRefresh and onFooterRefresh return at once.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NoticesActivity_.super.loadNotices(isHeaderRefresh);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    @Override
    void deleteNotices(final String notice_id) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    NoticesActivity_.super.deleteNotices(notice_id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<NoticesActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment;
        private android.app.Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, NoticesActivity_.class);
        }

        /**
         * Picks the launcher in order: the support fragment, then the platform fragment (passing
         * lastOptions only from Jelly Bean on), then an Activity context via ActivityCompat.
         * Otherwise it uses a plain startActivity, where requestCode goes unused.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (supportFragment!= null) {
                supportFragment.startActivityForResult(intent, requestCode);
            } else {
                if (fragment!= null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment.startActivityForResult(intent, requestCode);
                    }
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                            context.startActivity(intent, lastOptions);
                        } else {
                            context.startActivity(intent);
                        }
                    }
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
