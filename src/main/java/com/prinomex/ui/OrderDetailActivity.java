/*
 * Shows one shop order. afterViews loads it by orderId on a background task, onDetailLoaded fills
 * the list adapter, and updateButtons picks the bottom buttons from the order status. The labels
 * set there are also what clickBtn matches to choose payment, cancel, delete or customer service.
 * The cancel, delete and receive-confirm requests run on the same "userMethod" serial as the load,
 * each pointing the shared client at its own URL first. A refresh event on the bus either reloads
 * now or, through refreshPending, on the next onResume.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.GoodsFromServer;
import com.prinomex.bean.OrderDetailGoodsListBean;
import com.prinomex.bean.OrderDetailResult;
import com.prinomex.bean.OrderGoodsHead;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShopOrderResult;
import com.prinomex.ccxinterface.GoodsItemClickListener;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.MessageAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_order_detail)
public class OrderDetailActivity
        extends BaseActivity
        implements GoodsItemClickListener {

    /**
     * Bound to R.id.listview; initRecycler gives it a new adapter on creation and on each new
     * intent.
     */
    @ViewById
    RecyclerView recyclerView;

    /**
     * Bound to R.id.btn1; updateButtons sets its label and clickBtn reads that label back.
     */
    @ViewById
    Button primaryButton;

    /**
     * Bound to R.id.btn2; only status "I" shows it.
     */
    @ViewById
    Button secondaryButton;

    /**
     * Bound to R.id.bottom; hidden when no detail is loaded or when the status has no action.
     */
    @ViewById
    View bottomLayout;

    /**
     * Order to show. It is filled from the "orderId" extra and replaced in onNewIntent, where a
     * missing extra gives 0.
     */
    @Extra
    long orderId;

    /**
     * Set when a refresh event arrives while another screen is current; onResume consumes it.
     */
    private boolean refreshPending = false;

    /**
     * Null until a load succeeds. onContactService, goToPayment and cancelOrDeleteOrder read it
     * without a null check, so they expect a loaded order.
     */
    private OrderDetailResult orderDetail;

    private MessageAdapter adapter;

    /**
     * Kept so a repeated onContactService can dismiss the earlier after-sale dialog before showing
     * a new one.
     */
    private CCXDialog dialog;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @Override
    protected void initViews() {
        // Registering here and unregistering in releaseResources bound the period in which onEvent
        // can be delivered.
        eventBus.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBus.unregister(this);
    }

    /**
     * Only EVENT_NEED_REFRESH_AF_STATUS triggers anything; other GeneralEvent values are ignored.
     */
    public void onEvent(CCXEvent.GeneralEvent eventType) {
        if (eventType == CCXEvent.GeneralEvent.EVENT_NEED_REFRESH_AF_STATUS) {
            reloadIfVisible();
        }
    }

    // Reload right away when this screen is in front, otherwise remember that a refresh is due.
    private void reloadIfVisible() {
        // The check is by class, so any OrderDetailActivity in front counts as visible, not only
        // this instance.
        if (CCXApplication.getInstance().getCurrentContext() instanceof OrderDetailActivity) {
            loadOrderDetail();
        } else {
            refreshPending = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (refreshPending) {
            // Cleared before reloading so one pending refresh causes exactly one reload.
            refreshPending = false;
            loadOrderDetail();
        }
    }

    @AfterViews
    protected void afterViews() {
        // The error handler is attached before the first request so failures in the initial load
        // go through it.
        userMethod.setRestErrorHandler(restErrorHandler);
        setupActionBar("订单详情", true, -1, -1, -1, false);
        initRecycler();
        // Dismissed as the first step of onDetailLoaded.
        progressDialog.show();
        loadOrderDetail();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reads the extra directly, with a default of 0, instead of through readExtras. It then
        // rebuilds the list so the previous order's rows disappear before the new order loads.
        this.orderId = intent.getLongExtra("orderId", 0);
        initRecycler();
        progressDialog.show();
        loadOrderDetail();
    }

    private void initRecycler() {
        // A fresh adapter each time discards every row left from an earlier order.
        adapter = new MessageAdapter(this);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
    }

    /**
     * Shares the "userMethod" serial with the other requests, so they run one after another. Each
     * one sets the shared client's root URL just before its call, and overlapping runs could mix
     * those URLs.
     */
    @Background(serial = "userMethod")
    void loadOrderDetail() {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_order_detail"));
        Response<OrderDetailResult> data = userMethod.getOrderDetailResult(orderId);
        onDetailLoaded(data);
    }

    @UiThread
    void onDetailLoaded(Response<OrderDetailResult> response) {
        progressDialog.dismiss();
        // Success needs a response, Code 0 and data. A non-null failure goes to ExceptionUtil,
        // while a null response only closes the dialog and leaves the screen as it was.
        if (response != null && response.Code == 0 && response.getData() != null) {
            orderDetail = response.getData();
            // Clearing first makes a reload replace the rows instead of appending a second copy.
            adapter.clearItems();
            adapter.addItems(orderDetail.getUiData());
            updateButtons();
            showDeliveryToast();
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    private void showDeliveryToast() {
        // The flag comes with the loaded detail, so the toast reappears on every successful load
        // while it stays set.
        if (orderDetail.hasAStatusInDeliveryGoods) {
            showToastLong("系统判断某些货品已签收，如有疑问请联系售后", ToastMaster.TYPE_TIP);
        }
    }

    public void toLogisticsDetail(View view) {
        MobclickAgent.onEvent(this, "event_shop_click_l_detail_from_o_detail");
        // Expects the clicked view's tag to hold an OrderGoodsHead; a tag of any other type throws
        // ClassCastException here.
        OrderGoodsHead item = (OrderGoodsHead) view.getTag();
        LogisticalDetailActivity_.intentBuilder(this).orderGoodsHead(item).start();
    }

    /**
     * The labels set here are the keys clickBtn compares, so changing a label means changing the
     * matching string there too. For example, status "O" gives a single primary button labelled
     * 删除订单, and clicking it calls confirmCancelOrDelete(false).
     */
    private void updateButtons() {
        if (orderDetail == null) {
            bottomLayout.setVisibility(View.GONE);
            return;
        }

        // A null status fails every equals test below and lands in the final branch, which hides
        // the bar.
        String status = orderDetail.Status;

        if ("I".equals(status)) {
            bottomLayout.setVisibility(View.VISIBLE);
            // Status "I" is the only case with two actions: the primary button leads to
            // goToPayment and the secondary one to confirmCancelOrDelete(true).
            primaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.VISIBLE);
            primaryButton.setText("去支付");
            secondaryButton.setText("取消订单");
        } else if ("O".equals(status)) {
            bottomLayout.setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.GONE);
            primaryButton.setText("删除订单");
        } else if ("P".equals(status)
                || "D".equals(status)
                || "S".equals(status)
                || "A".equals(status)) {
            // P, D, S and A share one outcome: only the contact-service action, which
            // onContactService handles.
            bottomLayout.setVisibility(View.VISIBLE);
            primaryButton.setVisibility(View.VISIBLE);
            secondaryButton.setVisibility(View.GONE);
            primaryButton.setText("联系客服");
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    public void clickBtn(View view) {
        Button button = (Button) view;
        // Dispatch depends on the visible label, not on which button was pressed; a label matching
        // none of the four strings does nothing.
        String action = (String) button.getText();
        if ("去支付".equals(action)) {
            goToPayment();
            MobclickAgent.onEvent(this, "event_shop_click_go_pay_from_o_detail");
        } else if ("取消订单".equals(action)) {
            confirmCancelOrDelete(true);
            MobclickAgent.onEvent(this, "event_shop_click_cancel_o_from_o_detail");
        } else if ("删除订单".equals(action)) {
            confirmCancelOrDelete(false);
            MobclickAgent.onEvent(this, "event_shop_click_del_o_from_o_detail");
        } else if ("联系客服".equals(action)) {
            onContactService();
            MobclickAgent.onEvent(this, "event_shop_click_find_customer_from_o_detail");
        }
    }

    public void confirmReceive(final View tag) {
        MobclickAgent.onEvent(this, "event_shop_click_confirm_receive_from_o_detail");
        // The goods item is read from the tag only when the user confirms, so the tag must still
        // hold an OrderDetailGoodsListBean at that moment.
        CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailGoodsListBean goodsItem = (OrderDetailGoodsListBean) tag.getTag();
                sendReceiveConfirm(goodsItem);
            }
        }, "确定已经收到该商品了?", false);
        dialog.show();
    }

    @Background(serial = "userMethod")
    void sendReceiveConfirm(OrderDetailGoodsListBean goodsItem) {
        // Sets the handler again before this request. The map carries the current orderId and the
        // item's Goods_id.
        userMethod.setRestErrorHandler(restErrorHandler);
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_goods_receive"));
        Map<String, Long> params = new HashMap<>();
        params.put("Order_id", orderId);
        params.put("Goods_id", goodsItem.Goods_id);
        Response<Object> data = userMethod.postReceiveConfirm(params);
        onReceiveConfirmed(data, goodsItem);
    }

    @UiThread
    void onReceiveConfirmed(Response<Object> response, OrderDetailGoodsListBean goodsItem) {
        progressDialog.dismiss();
        if (response != null && response.Code == 0) {
            // Marks the item as received locally and redraws the list, instead of reloading the
            // whole order from the server.
            goodsItem.Status = "S";
            goodsItem.Status_desc = "已签收";
            adapter.notifyDataSetChanged();
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    private void onContactService() {
        MobclickAgent.onEvent(this, "event_shop_click_ask_question_from_o_detail");

        // Dismissing the earlier dialog first keeps a second tap from stacking two copies.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        List<OrderDetailResult.AFOrder> afOrderList = orderDetail.Af_order;
        // When after-sale orders exist, the dialog offers either to view them in MyAFListActivity_
        // or to open a new question. When there are none, the new-question screen opens directly.
        if (afOrderList != null && !afOrderList.isEmpty()) {
            recyclerView.scrollToPosition(3);

            dialog = new CCXDialog(this,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyAFListActivity_.createIntentBuilder(OrderDetailActivity.this).orderId(orderId).start();
                        }
                    }
                    , new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AQAfterOrderActivity_.intent(OrderDetailActivity.this).orderId(orderId).start();
                }
            }, R.drawable.icon_text_go_ahead, R.drawable.icon_text_new_question,
                    "系统发现您已经对该订单发起了售后，是否前往查看进展", false);
            dialog.show();
        } else {
            AQAfterOrderActivity_.intent(this).orderId(orderId).start();
        }
    }

    public void clickAF(View view) {
        MobclickAgent.onEvent(this, "event_shop_click_af_item_from_o_detail");

        // The clicked view's tag must be an AFOrder; its Af_id selects the detail screen to open.
        OrderDetailResult.AFOrder afOrder = (OrderDetailResult.AFOrder) view.getTag();
        AFDetailActivity_.intent(this).afId(afOrder.Af_id).start();
    }

    private void goToPayment() {
        // Only Final_price and Order_id are copied into the result handed to the payment screen.
        ShopOrderResult orderResult = new ShopOrderResult();
        orderResult.Final_price = orderDetail.Final_price;
        orderResult.Order_id = orderDetail.Order_id;
        OrderPaymentActivity_.newIntentBuilder(this).orderResult(orderResult).fromOrderConfirm(false).start();
    }

    /**
     * The flag picks both the prompt and, after confirmation, the request to send. The progress
     * dialog shown on confirm is dismissed in onOrderDeleted.
     */
    public void confirmCancelOrDelete(final boolean isCancelOrder) {
        CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog.show();
                cancelOrDeleteOrder(isCancelOrder);
            }
        }, isCancelOrder ?
                "订单尚未付款，取消订单后相应的积分和优惠券都会自动返还到您的帐户。确定取消该订单？"
                : "确定删除该订单?", false);
        dialog.show();
    }

    @Background(serial = "userMethod")
    void cancelOrDeleteOrder(boolean cancel) {
        // true selects Post_cancel_order with cancelOrder, and false selects Delete_shopping_order
        // with deleteOrder. Both send the current user id and the loaded order's Order_id, not the
        // orderId field.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey(cancel ?
                "Post_cancel_order" : "Delete_shopping_order"));
        Response<Object> data = cancel ? userMethod.cancelOrder(UserUtil.getCurrentUserID(), orderDetail.Order_id) : userMethod.deleteOrder(UserUtil.getCurrentUserID(), orderDetail.Order_id);
        onOrderDeleted(data);
    }

    @UiThread
    public void onOrderDeleted(Response<Object> response) {
        progressDialog.dismiss();
        if (response != null && response.Code == 0) {
            showToastLong("删除成功", ToastMaster.TYPE_TIP);
            MyOrderListActivity_.intent(this).start();
            finish();
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    @Override
    public void clickGoodsItem(GoodsFromServer goodsFromServer) {
        MobclickAgent.onEvent(this, "event_shop_click_goods_item_from_o_detail");

        GoodsDetailActivity_.newIntentBuilder(this).goodsId(goodsFromServer.Goods_id).goodsName(goodsFromServer.Name).start();
    }
}
