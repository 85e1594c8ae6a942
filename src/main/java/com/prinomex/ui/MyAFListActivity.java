/*
 * Shows the signed-in user's after-sales orders in a list with an empty-state view, optionally
 * narrowed by the orderId extra. afterViews and the event callbacks call loadOrders, which fetches
 * off the main thread and hands the response to showOrders on the UI thread, where the list or the
 * empty view is chosen. The needRefresh flag carries a refresh request raised while another screen
 * is current over to onRestart, and showOrders clears it whenever it runs.
 */
package com.prinomex.ui;

import android.view.View;
import android.widget.ListView;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.AFDetailResult;
import com.prinomex.bean.AFListResult;
import com.prinomex.bean.Response;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.AFListAdapter;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.umeng.analytics.MobclickAgent;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_af_list)
public class MyAFListActivity extends BaseActivity {

    @Extra
    long orderId;

    @ViewById
    ListView listView;

    @ViewById
    View emptyView;

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    private AFListAdapter adapter;

    /**
     * Set when a refresh event arrives while this screen is not current, and read in onRestart.
     */
    private boolean needRefresh = false;

    @Override
    protected void initViews() {
        EventBusHelper.register(this);
    }

    @Override
    protected void releaseResources() {
        EventBusHelper.unregister(this);
    }

    /**
     * A created order question reloads at once, while a status-refresh event reloads only if this
     * screen is current.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        if(event == CCXEvent.GeneralEvent.EVENT_CREATE_ORDER_QUESTION_SUCCESS) {
            loadOrders();
        } else if(event == CCXEvent.GeneralEvent.EVENT_NEED_REFRESH_AF_STATUS) {
            refreshIfVisible();
        }
    }

    private void refreshIfVisible() {
        // instanceof also matches subclasses, so the injecting subclass counts as this screen.
        if(CCXApplication.getInstance().getCurrentContext() instanceof MyAFListActivity) {
            loadOrders();
        } else {
            needRefresh = true;
        }
    }

    @AfterViews
    void afterViews() {
        userMethod.setRestErrorHandler(restErrorHandler);
        // When orderId is 0, because the extra was absent or zero, -1 goes in place of the
        // right-hand icon resource.
        setupActionBar("售后单", true, orderId == 0 ? -1 : R.drawable.icon_find_customer_text, -1, -1, false);
        setupAdapter();
        progressDialog.show();
        loadOrders();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(needRefresh) {
            progressDialog.show();
            loadOrders();
        }
    }

    private void setupAdapter() {
        adapter = new AFListAdapter(this);
        listView.setAdapter(adapter);
    }


    @Override
    public void clickRight(View view) {
        // Only btn1 is handled, and it opens the question screen for the same orderId.
        if(view.getId() == R.id.btn1) {
            AQAfterOrderActivity_.intent(this).orderId(orderId).start();
        }

    }

    public void clickItem(View view) {
        MobclickAgent.onEvent(this, "event_shop_click_af_item_from_m_af_l");
        // The clicked view must carry an AFDetailResult under tag_second, because both the cast
        // and the Af_id read depend on it.
        AFDetailResult tag = (AFDetailResult) view.getTag(R.id.tag_second);
        AFDetailActivity_.intent(this).afId(tag.Af_id).start();
    }

    @Background
    public void loadOrders() {
        // The root URL is looked up from the settings key on each call, before the request is
        // made.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_af_orders"));
        Response<AFListResult> response = userMethod.getAFList(UserUtil.getCurrentUserID(), orderId);
        showOrders(response);
    }

    @UiThread
    public void showOrders(Response<AFListResult> response) {
        progressDialog.dismiss();
        needRefresh = false;
        // A success with a non-empty list fills the adapter. A success with no rows swaps in a
        // fresh adapter so that old rows vanish, then shows the empty view. A non-zero Code goes
        // to the error util. A null response only dismisses the dialog and clears needRefresh.
        if (response != null && response.Code == 0 && response.getData() != null && response.getData().Af_orders != null && !response.getData().Af_orders.isEmpty()) {
            emptyView.setVisibility(View.GONE);
            adapter.setResults(response.getData().Af_orders);
        } else if (response != null && response.Code == 0 && response.getData() != null) {
            setupAdapter();
            emptyView.setVisibility(View.VISIBLE);
        } else if(response != null && response.Code != 0) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

}
