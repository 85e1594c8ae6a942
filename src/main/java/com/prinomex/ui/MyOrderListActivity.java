/*
 * Shows the current user's shop orders in a list, lets the user filter them by a status picked
 * from a grid inside a pull-down curtain, and lets the user pay for or delete a single order.
 * Loading and deleting run as background calls on userMethod. Their results come back to UI-thread
 * callbacks, which replace or trim orderResult and then rebind orderListAdapter. orderResult,
 * currentStatus and hasOverdue carry state between these callbacks and filterByStatus, so a reload
 * reapplies the last chosen status and the overdue tip. The loading dialog is shown before a
 * request and dismissed first thing in its callback.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.IntStringBean;
import com.prinomex.bean.OrderListBean;
import com.prinomex.bean.OrderResult;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShopOrderResult;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.OrderListAdapter;
import com.prinomex.ui.adapter.OrderStatusAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.ui.custom.CurtainView;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_order_list)
public class MyOrderListActivity extends BaseActivity {
    /**
     * Shared by loadOrderList and deleteOrder. Each sets its root URL right before its request,
     * which is why both run on the same serial background queue.
     */
    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    @ViewById(R.id.listview)
    ListView orderListView;
    @ViewById(R.id.curtainView)
    CurtainView curtainView;
    @ViewById(R.id.tips)
    TextView tipsView;
    @ViewById(R.id.empty)
    TextView emptyView;

    private OrderListAdapter orderListAdapter;
    private OrderStatusAdapter orderStatusAdapter;
    /**
     * Last order-list response that had at least one record. It is null before the first load and
     * after a load that returns none, and filterByStatus treats null as the empty state.
     */
    private OrderResult orderResult;
    /**
     * IDS of the last status that got past filterByStatus's no-data check. It is null until then,
     * and while it is empty a load shows every order.
     */
    private String currentStatus;
    /**
     * Set by updateOverdueTips on each load with records and read by filterByStatus to decide
     * whether the overdue tip may show.
     */
    private boolean hasOverdue = false;

    @AfterViews
    void afterViews() {
        // The error handler must be attached before the first request below is issued.
        userMethod.setRestErrorHandler(restErrorHandler);
        setupActionBar(getString(R.string.mall_my_order), true, R.drawable.v2_action_category_set, R.drawable.icon_my_af_text, R.drawable.icon_wait_comment_text, false);
        setupStatusGrid();
        setupOrderList();

        // Shown here and dismissed in onOrderListLoaded, whatever the response.
        loadingDialog.show();
        loadOrderList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Clears the grid selection and the shown rows before reloading, so old orders are not
        // visible while the request runs. currentStatus is left as it was and still filters the
        // reloaded data.
        orderStatusAdapter.resetSelection();
        orderListAdapter.setOrders(null);
        loadingDialog.show();
        loadOrderList();
    }

    private void setupOrderList() {
        orderListAdapter = new OrderListAdapter(this);
        orderListView.setAdapter(orderListAdapter);
        orderListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the list closes the status curtain if it is open
                if (curtainView.opened) {
                    curtainView.onRopeClick();
                }
                // Returning false leaves the event unconsumed, so the list still scrolls and
                // handles item clicks.
                return false;
            }
        });
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Refreshes the data on every return to this screen without showing the dialog; the
        // callback still dismisses it.
        loadOrderList();
    }

    private void setupStatusGrid() {
        // Inflated with no parent because the curtain hosts it through setView below.
        View view = LayoutInflater.from(this).inflate(R.layout.item_my_channel, null);
        orderStatusAdapter = new OrderStatusAdapter(this);
        GridView gridView = (GridView) view.findViewById(R.id.gridView);
        gridView.setAdapter(orderStatusAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final IntStringBean selectedItem = orderStatusAdapter.getItemAt(position);
                orderStatusAdapter.setSelected(selectedItem);
                // Filtering and closing the curtain run 100 ms later on the UI thread, after
                // setSelected has already marked the tapped item.
                curtainView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        filterByStatus(selectedItem);
                        curtainView.onRopeClick();
                    }
                }, 100);
            }
        });

        curtainView.setView(view);
        orderStatusAdapter.load();
    }

    public void filterByStatus(IntStringBean status) {
        // The keyword 全部 gets the plain title; any other keyword is appended to the title after a
        // dash.
        if (status.Keyword.equals("全部")) {
            setActionBarTitle("我的订单");
        } else {
            setActionBarTitle("我的订单—" + status.Keyword);
        }
        // With no loaded orders this returns before currentStatus is stored, so the chosen status
        // is not kept for the next load.
        if (orderResult == null || orderResult.Order_list == null) {
            emptyView.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
            orderListAdapter.setOrders(null);
            return;
        }

        currentStatus = status.IDS;
        ArrayList<OrderListBean> orders = orderResult.getListByStatus(currentStatus);
        orderListAdapter.setOrders(orders);
        // Example: an IDS other than 全部 that matches no order gets the per-status empty message.
        // Any other empty result falls through to the general empty message below.
        if ((orders == null || orders.isEmpty()) && !"全部".equals(currentStatus)) {
            emptyView.setText("您还没有该状态下的订单哦");
            emptyView.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
            return;
        }

        if (orders == null || orders.isEmpty()) {
            emptyView.setText("您还没有下过订单哦！");
            emptyView.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
            return;
        }

        // Orders exist at this point, so the overdue tip appears only if the last load set
        // hasOverdue.
        tipsView.setVisibility(hasOverdue ? View.VISIBLE : View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    @Override
    public void clickRight(View view) {
        // btn1 toggles the status curtain, and btn2 and btn3 open other screens. Each tap also
        // logs its own analytics event.
        switch (view.getId()) {
            case R.id.btn1:
                curtainView.onRopeClick();
                MobclickAgent.onEvent(this, "event_shop_click_status_from_m_o_l");
                break;
            case R.id.btn2:
                MobclickAgent.onEvent(this, "event_shop_click_my_af_from_m_o_l");
                MyAFListActivity_.createIntentBuilder(this).start();
                break;
            case R.id.btn3:
                MobclickAgent.onEvent(this, "event_shop_click_wait_c_from_m_o_l");
                WaitCommentGoodsActivity_.createIntentBuilder(this).start();
                break;
        }
    }

    public void clickItem(View view) {
        MobclickAgent.onEvent(this, "event_shop_click_goods_item_from_m_o_l");
        // Expects the row's OrderListBean to be stored under R.id.tag_second. A missing tag leaves
        // bean null, and the next line then throws.
        OrderListBean bean = (OrderListBean)view.getTag(R.id.tag_second);

        OrderDetailActivity_.intentBuilder(this).orderId(bean.Order_id).start();
    }

    public void clickBtn(View view) {
        final OrderListBean order = (OrderListBean)view.getTag();
        if ("I".equals(order.Status)) {
            // Builds a minimal payment request from the order's id and final price, with
            // Order_info_ali set to an empty string.
            ShopOrderResult shopOrderResult = new ShopOrderResult();
            shopOrderResult.Final_price = order.Final_price;
            shopOrderResult.Order_info_ali = "";
            shopOrderResult.Order_id = order.Order_id;
            MobclickAgent.onEvent(this, "event_shop_click_go_pay_from_m_o_l");
            OrderPaymentActivity_.newIntentBuilder(this).shopOrderResult(shopOrderResult).start();
        } else {
            MobclickAgent.onEvent(this, "event_shop_click_delete_order_from_m_o_l");
            CCXDialog dialog = new CCXDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed by onOrderDeleted.
                    loadingDialog.show();
                    deleteOrder(order);
                }
            }, "确定删除该订单?", false);
            dialog.show();
        }
    }

    /**
     * Runs off the UI thread and hands the result, even null, to onOrderListLoaded.
     */
    @Background(serial = "userMethod")
    public void loadOrderList() {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_order_list"));
        onOrderListLoaded(userMethod.getOrderList(UserUtil.getCurrentUserID()));
    }

    /**
     * Success with records replaces orderResult and reapplies currentStatus. Success without
     * records clears orderResult and the list and shows the empty view. A null response only
     * dismisses the dialog.
     */
    @UiThread
    public void onOrderListLoaded(Response<OrderResult> response) {
        loadingDialog.dismiss();
        if (response != null && response.Code == 0 && response.getData() != null && response.getData().hasOrderRecord()) {
            emptyView.setVisibility(View.GONE);
            orderResult = response.getData();
            updateOverdueTips();
            ArrayList<OrderListBean> orders = orderResult.Order_list;
            // currentStatus stays empty until the user filters, so early loads show all records
            // and later loads reapply the saved status.
            if (TextUtils.isEmpty(currentStatus)) {
                orderListAdapter.setOrders(orders);
            } else {
                orderListAdapter.setOrders(orderResult.getListByStatus(currentStatus));
            }
        } else if (response != null && response.Code == 0 && response.getData() != null) {
            orderResult = null;
            orderListAdapter.setOrders(null);
            emptyView.setVisibility(View.VISIBLE);
            tipsView.setVisibility(View.GONE);
        } else if (response != null && response.Code != 0) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    private void updateOverdueTips() {
        // A null or empty Overdue text hides the tip. Otherwise the tip shows that text and
        // hasOverdue remembers it for filterByStatus.
        if (TextUtils.isEmpty(orderResult.Overdue)) {
            hasOverdue = false;
            tipsView.setVisibility(View.GONE);
        } else {
            hasOverdue = true;
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(orderResult.Overdue);
        }
    }

    @Background(serial = "userMethod")
    void deleteOrder(OrderListBean order) {
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Delete_shopping_order"));
        // The order is passed through so the callback removes exactly this entry.
        onOrderDeleted(userMethod.deleteOrder(UserUtil.getCurrentUserID(), order.Order_id), order);
    }

    @UiThread
    public void onOrderDeleted(Response<Object> response, OrderListBean order) {
        loadingDialog.dismiss();
        if (response != null && response.Code == 0) {
            // Removes the deleted order from the loaded data, redraws the list, then recomputes
            // the empty state from the adapter's count.
            orderResult.remove(order);
            orderListAdapter.notifyDataSetChanged();
            refreshEmptyState();
        } else if (response != null) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    private void refreshEmptyState() {
        // After a delete the overdue tip is always hidden, whatever hasOverdue holds.
        tipsView.setVisibility(View.GONE);
        emptyView.setVisibility(orderListAdapter.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open curtain first; only when the curtain is closed does the default back
        // handling run.
        if (curtainView != null && curtainView.opened) {
            curtainView.onRopeClick();
        } else {
            super.onBackPressed();
        }
    }

}
