/*
 * Subclass of MyOrderListActivity that supplies its dependencies, binds its views and moves the
 * annotated methods onto the right threads. onCreate creates restErrorHandler and userMethod and
 * registers for view-change notices. Setting the layout then calls onViewChanged, which looks up
 * the four views and only then calls afterViews. The load and delete methods become tasks on the
 * serial "userMethod" background queue. Their result callbacks are posted to the UI thread before
 * the parent's code runs. IntentBuilder_ starts this activity from a context or a fragment.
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
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.OrderListBean;
import com.prinomex.bean.OrderResult;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.ui.custom.CurtainView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MyOrderListActivity_
    extends MyOrderListActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Per-instance notifier. It receives this activity's registration in init_ and is fired by
     * each setContentView override.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The static notifier is swapped for this instance's one only while init_ and
        // super.onCreate run, so the registration lands here. The previous notifier is then put
        // back.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires onViewChanged, which binds the views and then calls
        // afterViews. The fields from init_ must therefore already exist.
        setContentView(R.layout.activity_order_list);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of another type fails with ClassCastException where the result is
        // assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each setContentView variant notifies only after the layout is set, so the views can be
        // found when onViewChanged runs.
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
     * intent and intentBuilder return the same builder, so either can start this screen.
     */
    public static MyOrderListActivity_.IntentBuilder_ intent(Context context) {
        return new MyOrderListActivity_.IntentBuilder_(context);
    }

    public static MyOrderListActivity_.IntentBuilder_ intentBuilder(Context context) {
        return intent(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        orderListView = ((ListView) hasViews.internalFindViewById(R.id.listview));
        curtainView = ((CurtainView) hasViews.internalFindViewById(R.id.curtainView));
        tipsView = ((TextView) hasViews.internalFindViewById(R.id.tips));
        emptyView = ((TextView) hasViews.internalFindViewById(R.id.empty));
        // afterViews runs only after all four fields are assigned, because it uses curtainView and
        // orderListView.
        afterViews();
    }

    @Override
    public void onOrderListLoaded(final Response<OrderResult> response) {
        // Posts the parent's handler to the main thread's queue with no delay, so the background
        // task that called it returns without touching any views.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyOrderListActivity_.super.onOrderListLoaded(response);
            }


        }, 0);
    }

    @Override
    public void onOrderDeleted(final Response<Object> response, final OrderListBean order) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                MyOrderListActivity_.super.onOrderDeleted(response, order);
            }


        }, 0);
    }

    @Override
    public void loadOrderList() {
        // Task with an empty id, no delay and serial "userMethod". Tasks that share a serial run
        // one after another, so a load and a delete never set userMethod's root URL at the same
        // time.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "userMethod") {


            @Override
            public void execute() {
                try {
                    MyOrderListActivity_.super.loadOrderList();
                } catch (Throwable e) {
                    // A thrown error goes to the default uncaught-exception handler instead of
                    // being lost on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        });
    }

    @Override
    void deleteOrder(final OrderListBean order) {
        // Same serial queue as loadOrderList, for the same reason.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "userMethod") {


            @Override
            public void execute() {
                try {
                    MyOrderListActivity_.super.deleteOrder(order);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }


        });
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<MyOrderListActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, MyOrderListActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Tries a support fragment first, then a framework fragment, then the context. Launch
            // options are passed only where the API level or ActivityCompat accepts them.
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_ != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        fragment_.startActivityForResult(intent, requestCode, lastOptions);
                    } else {
                        fragment_.startActivityForResult(intent, requestCode);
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
            // Returned for follow-up calls on the same context.
            return new PostActivityStarter(context);
        }

    }

}
