/*
 * Wraps OrderDetailActivity. Before the base onCreate it registers for view-change callbacks,
 * creates the error handler and REST client, and reads the "orderId" extra. It then binds the
 * list, the two buttons and the bottom bar before calling afterViews. The three request methods
 * run as background tasks that share the "userMethod" serial, and the three result handlers are
 * posted to the main thread, so the base class can block in requests while updating views only on
 * the UI thread.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.prinomex.R;
import com.prinomex.bean.OrderDetailGoodsListBean;
import com.prinomex.bean.OrderDetailResult;
import com.prinomex.bean.Response;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderDetailActivity_
    extends OrderDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier for this activity; init_ registers the activity on it while it is the current
     * notifier.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapped in so that init_ registers on this activity's notifier, and swapped back after
        // super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the fields the base class uses exist when it starts;
        // readExtras also sets orderId here.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call binds the views and runs afterViews, which shows the progress dialog and
        // starts the first load.
        setContentView(R.layout.activity_order_detail);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast; a view whose class differs from the target field's type throws
        // ClassCastException in onViewChanged.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // restErrorHandler and userMethod must both exist before afterViews, which attaches the
        // one to the other.
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        readExtras();
        userMethod = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView, not just the one in onCreate, ends in afterViews, so another call
        // would show the dialog and load the order again.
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

    public static OrderDetailActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new OrderDetailActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Field and id names differ here: recyclerView is R.id.listview, primaryButton is btn1 and
        // secondaryButton is btn2.
        recyclerView = ((RecyclerView) hasViews.internalFindViewById(R.id.listview));
        primaryButton = ((Button) hasViews.internalFindViewById(R.id.btn1));
        secondaryButton = ((Button) hasViews.internalFindViewById(R.id.btn2));
        bottomLayout = hasViews.internalFindViewById(R.id.bottom);
        // Runs only after all four fields are set, because afterViews uses recyclerView straight
        // away.
        afterViews();
    }

    private void readExtras() {
        // orderId changes only when the extra is present; otherwise it keeps its value, which is 0
        // on first creation.
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("orderId")) {
                this.orderId = extras_.getLong("orderId");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Keeps orderId in step with an intent installed through setIntent.
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    void onDetailLoaded(final Response<OrderDetailResult> data) {
        // Posted to the main thread so the base handler can touch the adapter and buttons even
        // though loadOrderDetail calls it from a background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderDetailActivity_.super.onDetailLoaded(data);
            }
        }
        , 0);
    }

    @Override
    void onReceiveConfirmed(final Response<Object> response, final OrderDetailGoodsListBean goodsItem) {
        // Same main-thread hand-off, carrying both the response and the goods item to update.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderDetailActivity_.super.onReceiveConfirmed(response, goodsItem);
            }
        }
        , 0);
    }

    @Override
    public void onOrderDeleted(final Response<Object> response) {
        // Public like the base method; the cancel or delete result is likewise run on the main
        // thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderDetailActivity_.super.onOrderDeleted(response);
            }
        }
        , 0);
    }

    @Override
    void loadOrderDetail() {
        // The third Task argument is the serial from the base annotation, so this task and the
        // other two request tasks run one at a time in submission order.
        BackgroundExecutor.execute (new BackgroundExecutor.Task("", 0, "userMethod") {


            @Override
            public void execute() {
                try {
                    OrderDetailActivity_.super.loadOrderDetail();
                } catch (Throwable e) {
                    // Anything thrown by the request goes to the default uncaught handler for this
                    // thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void sendReceiveConfirm(final OrderDetailGoodsListBean goodsItem) {
        // Joins the same serial queue; goodsItem is captured for the base call.
        BackgroundExecutor.execute (new BackgroundExecutor.Task("", 0, "userMethod") {


            @Override
            public void execute() {
                try {
                    OrderDetailActivity_.super.sendReceiveConfirm(goodsItem);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void cancelOrDeleteOrder(final boolean cancel) {
        // Also on the "userMethod" queue, so a cancel or delete cannot overlap a reload that is
        // changing the client's root URL.
        BackgroundExecutor.execute (new BackgroundExecutor.Task("", 0, "userMethod") {


            @Override
            public void execute() {
                try {
                    OrderDetailActivity_.super.cancelOrDeleteOrder(cancel);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<OrderDetailActivity_.IntentBuilder_>
    {

        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, OrderDetailActivity_.class);
        }

        /**
         * Picks the launcher in the same order as the other builder: support fragment, framework
         * fragment, then the context, where a non-Activity context starts the screen without a
         * result.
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

        public OrderDetailActivity_.IntentBuilder_ orderId(long orderId) {
            // Writes the "orderId" key that both readExtras and onNewIntent read.
            return super.extra("orderId", orderId);
        }

    }

}
