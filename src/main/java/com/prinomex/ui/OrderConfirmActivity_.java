/*
 * Wraps OrderConfirmActivity with the wiring it depends on. Before the base onCreate it registers
 * for view-change callbacks, attaches the REST error handler and client, and reads the "id" and
 * "goodsList" extras. After the base onCreate, setting the layout binds every view field and calls
 * afterViews. loadPrepareData and submitOrder run on a background executor, and onPrepareResult
 * and onOrderSubmitted are posted back to the main thread, so the base class can block on network
 * calls while touching views only from the UI thread. IntentBuilder_ writes the same extras that
 * readExtras reads.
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
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Response;
import com.prinomex.bean.SelectGoods;
import com.prinomex.bean.ShopOrderPrepareResult;
import com.prinomex.bean.ShopOrderResult;
import com.prinomex.rest.CCXRestErrorHandler_;
import com.prinomex.rest.UserMethod_;
import com.prinomex.widget.DynamicCalculationTextView;

import java.util.ArrayList;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrderConfirmActivity_
    extends OrderConfirmActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Notifier owned by this activity; the listener registered during init_ lands here and is told
     * each time the content view changes.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Making this the current notifier first is what lets the
        // registerOnViewChangedListener(this) call in init_ attach to it. The previous notifier is
        // put back right after super.onCreate, so registrations made elsewhere are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the error handler, the REST client and the extras are
        // already set when the base class's own onCreate runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Called only after the previous notifier is restored; the override's notifyViewChanged
        // still reaches this activity because the activity was registered on
        // onViewChangedNotifier_ itself.
        setContentView(R.layout.activity_order_confim);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: the caller's target type decides T, so a layout view of another class
        // throws ClassCastException at its assignment in onViewChanged, and an id missing from the
        // layout yields null.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The error handler and the REST client are both created here, before any background call
        // can use them.
        errorHandler = CCXRestErrorHandler_.getInstance_(this);
        readExtras();
        userRestService = new UserMethod_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Every setContentView variant notifies the listeners. Replacing the content view
        // therefore rebinds all view fields and calls afterViews again.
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
     * Entry point for callers: chain orderId/goodsList or their aliases, then start or
     * startForResult.
     */
    public static OrderConfirmActivity_.IntentBuilder_ intentBuilder(Context context) {
        return new OrderConfirmActivity_.IntentBuilder_(context);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup is by layout id, and several field names differ from their ids (totalPrice
        // is R.id.totalGoods, finalPrice is R.id.tip, pointsDeduction is R.id.creditDetection), so
        // check the id when renaming either one.
        addressLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.addressLayout));
        noAddressView = hasViews.internalFindViewById(R.id.addAddressLayout);
        addressName = ((TextView) hasViews.internalFindViewById(R.id.tv_name));
        addressPhone = ((TextView) hasViews.internalFindViewById(R.id.tv_phone));
        addressText = ((TextView) hasViews.internalFindViewById(R.id.tv_address));
        cardIdText = ((TextView) hasViews.internalFindViewById(R.id.cardID));
        manyGoodsLayout = ((FrameLayout) hasViews.internalFindViewById(R.id.manyGoodsLayout));
        goods1Image = ((ImageView) hasViews.internalFindViewById(R.id.goods1));
        goods1NumText = ((TextView) hasViews.internalFindViewById(R.id.goods1_num));
        goods2Image = ((ImageView) hasViews.internalFindViewById(R.id.goods2));
        goods2NumText = ((TextView) hasViews.internalFindViewById(R.id.goods2_num));
        totalNumText = ((TextView) hasViews.internalFindViewById(R.id.total_num));
        oneGoodsLayout = hasViews.internalFindViewById(R.id.oneGoodsLayout);
        giftLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.giftLayout));
        giftCouponLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.giftCouponLayout));
        creditText = ((TextView) hasViews.internalFindViewById(R.id.credit));
        creditSwitchImage = ((ImageView) hasViews.internalFindViewById(R.id.creditSwitch));
        couponAmount = ((TextView) hasViews.internalFindViewById(R.id.couponAmount));
        totalPrice = ((TextView) hasViews.internalFindViewById(R.id.totalGoods));
        couponsText = ((TextView) hasViews.internalFindViewById(R.id.coupons));
        freightText = ((TextView) hasViews.internalFindViewById(R.id.freight));
        freightLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.freightLayout));
        pointsDeduction = ((TextView) hasViews.internalFindViewById(R.id.creditDetection));
        bottomLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.bottom));
        finalPrice = ((DynamicCalculationTextView) hasViews.internalFindViewById(R.id.tip));
        saleButton = ((Button) hasViews.internalFindViewById(R.id.sale));
        // afterViews runs after every field above has been bound.
        afterViews();
    }

    /**
     * Keys are copied only when present, so an intent that lacks one keeps the field's earlier
     * value; with no extras bundle at all nothing changes.
     */
    private void readExtras() {
        Bundle extras_ = this.getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey("id")) {
                this.oneGoodsId = extras_.getLong("id");
            }
            if (extras_.containsKey("goodsList")) {
                // Unchecked cast of the serialized value; it must have been put as an ArrayList of
                // SelectGoods, as IntentBuilder_.goodsList does.
                this.goodsList = ((ArrayList<SelectGoods> ) extras_.getSerializable("goodsList"));
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading after super.setIntent keeps getIntent() and the extra fields in agreement
        // when the activity receives a new intent.
        super.setIntent(newIntent);
        readExtras();
    }

    @Override
    void onPrepareResult(final Response<ShopOrderPrepareResult> response) {
        // Queued on the main thread with no delay, so the base handler runs later on the UI thread
        // whatever thread delivered the response, and this call returns at once.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderConfirmActivity_.super.onPrepareResult(response);
            }
        }
        , 0);
    }

    @Override
    void onOrderSubmitted(final Response<ShopOrderResult> response) {
        // Same main-thread hand-off as onPrepareResult, here for the submit result.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                OrderConfirmActivity_.super.onOrderSubmitted(response);
            }
        }
        , 0);
    }

    @Override
    void loadPrepareData() {
        // The base request runs off the main thread, so it may block on the network but must not
        // touch views itself.
        BackgroundExecutor.execute (new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    OrderConfirmActivity_.super.loadPrepareData();
                } catch (Throwable e) {
                    // Anything thrown by the request is handed to the process-wide default
                    // handler, so the failure is reported as an uncaught exception on this thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    @Override
    void submitOrder() {
        // Submission follows the same background pattern, with anything thrown going to the
        // default uncaught handler.
        BackgroundExecutor.execute (new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    OrderConfirmActivity_.super.submitOrder();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        }
        );
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<OrderConfirmActivity_.IntentBuilder_>
    {

        /**
         * These pick which component launches in startForResult; with both null, the builder's
         * context launches.
         */
        private android.support.v4.app.Fragment supportFragment;
        private Fragment fragment;

        public IntentBuilder_(Context context) {
            super(context, OrderConfirmActivity_.class);
        }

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

        public OrderConfirmActivity_.IntentBuilder_ orderId(long id) {
            // Stored under "id", the key readExtras copies into oneGoodsId.
            return super.extra("id", id);
        }

        public OrderConfirmActivity_.IntentBuilder_ goodsList(ArrayList<SelectGoods> goodsList) {
            return super.extra("goodsList", goodsList);
        }


        /**
         * Alias of orderId: both write the same "id" extra, so if both are called only the last
         * value remains.
         */
        public OrderConfirmActivity_.IntentBuilder_ goodsId(long goodsId) {
            return orderId(goodsId);
        }

        /**
         * Alias of goodsList; both write the "goodsList" extra.
         */
        public OrderConfirmActivity_.IntentBuilder_ selectGoods(ArrayList<SelectGoods> selectGoods) {
            return goodsList(selectGoods);
        }
    }

}
