/*
 * Subclass that AndroidAnnotations uses to wire up OrderPaymentActivity. It injects the beans and
 * the REST client, reads intent extras into fields, binds views and calls init, and moves the
 * annotated methods onto their threads. onCreate installs its own view notifier while injecting
 * and running super.onCreate, restores the previous one, and then sets the layout; the
 * setContentView overrides then fire onViewChanged. IntentBuilder_ is how other screens open this
 * activity with its extras.
 */
package com.prinomex.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.OrderInfoSign;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShopOrderResult;
import com.prinomex.manager.ClientLogManager_;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderPaymentActivity_
    extends OrderPaymentActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swapping the notifier makes the listener registration in injectDependencies attach to
        // this activity's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Injection runs before super.onCreate, so orderResult and the beans are already set
        // during base-class setup.
        injectDependencies(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout last triggers onViewChanged, so init runs only after every injected
        // field is in place.
        setContentView(R.layout.activity_payment);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    private void injectDependencies(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The handler and log manager are fetched with getInstance_; userMethod is built new for
        // each activity.
        restErrorHandler = CCXRestErrorHandler_.getInstance_(this);
        clientLogManager = ClientLogManager_.getInstance_(this);
        loadExtras();
        userMethod = new UserMethod_(this);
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

    public static OrderPaymentActivity_.IntentBuilder_ newIntentBuilder(Context context) {
        return new OrderPaymentActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // View ids differ from the field names: orderAmountView is R.id.orderAmount and
        // attentionView is R.id.attention.
        orderAmountView = ((TextView) hasViews.internalFindViewById(R.id.orderAmount));
        wechatLayout = hasViews.internalFindViewById(R.id.wechatLayout);
        alipayLayout = hasViews.internalFindViewById(R.id.alipayLayout);
        attentionView = hasViews.internalFindViewById(R.id.attention);
        // init runs only after all four views are bound, because it reads each of them.
        init();
    }

    /**
     * The keys "resultPara" and "goToOrderListWhenLeave" fill orderResult and backToOrderList. An
     * absent key leaves the field unchanged, so backToOrderList stays true by default.
     */
    private void loadExtras() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("resultPara")) {
                orderResult = ((ShopOrderResult) extras_.getSerializable("resultPara"));
            }
            if (extras_.containsKey("goToOrderListWhenLeave")) {
                backToOrderList = extras_.getBoolean("goToOrderListWhenLeave");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        loadExtras();
    }

    @Override
    void handleOrderSignResponse(final Response<OrderInfoSign> response, final String paymentType) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderPaymentActivity_.super.handleOrderSignResponse(response, paymentType);
            }
        }, 0L);
    }

    @Override
    public void requestOrderSign(final String paymentType) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    OrderPaymentActivity_.super.requestOrderSign(paymentType);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    @Override
    void queryWxPayResult() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    OrderPaymentActivity_.super.queryWxPayResult();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

    /**
     * Builds the launch intent, storing extras under the keys that loadExtras reads.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<OrderPaymentActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, OrderPaymentActivity_.class);
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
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
            return new PostActivityStarter(context);
        }

        public OrderPaymentActivity_.IntentBuilder_ orderResult(ShopOrderResult orderResult) {
            return super.extra("resultPara", orderResult);
        }

        public OrderPaymentActivity_.IntentBuilder_ backToOrderList(boolean backToOrderList) {
            return super.extra("goToOrderListWhenLeave", backToOrderList);
        }


        /**
         * Alias that writes the same "goToOrderListWhenLeave" extra as backToOrderList.
         */
        public OrderPaymentActivity_.IntentBuilder_ fromOrderConfirm(boolean fromOrderConfirm) {
            return backToOrderList(fromOrderConfirm);
        }

        /**
         * Alias that writes the same "resultPara" extra as orderResult.
         */
        public OrderPaymentActivity_.IntentBuilder_ shopOrderResult(ShopOrderResult shopOrderResult) {
            return orderResult(shopOrderResult);
        }
    }

}
