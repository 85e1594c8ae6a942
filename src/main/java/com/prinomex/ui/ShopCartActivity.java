/*
 * Shows the current user's shopping cart as a list of country groups and goods, with check boxes,
 * quantity steppers, coupon tips and a bottom bar of totals. Every load and every user change go
 * through requestShopCart, which ShopCartActivity_ runs on a background thread. It sends a
 * PutShopCartRequest with a fresh hash and passes the reply to showCartResponse on the UI thread.
 * A forced load sends status "O" with no goods, and a change sends status "U" with the goods state
 * that refreshCart first stores in pendingGoodsState. Click handlers change currentResponse, the
 * last accepted reply, and then call refreshCart; currentResponse is also saved across
 * instance-state restarts.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.snappingstepper.a.a;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.PutShopCartRequest;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShopCartCountryGroup;
import com.prinomex.bean.ShopCartGoods;
import com.prinomex.bean.ShopCartGoodsResponse;
import com.prinomex.ccxinterface.ItemListener;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.StepperDelegateAdapter;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.DynamicCalculationTextView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * ShopCartActivity_ extends this class to inject the views and REST services and to move the
 * annotated methods onto their threads. The activity passes itself to the adapter as both its
 * stepper callback and its item listener.
 */
@EActivity(R.layout.activity_shop_cart)
public class ShopCartActivity extends BaseActivity implements a, ItemListener {
    @ViewById(resName = "all_checked_icon")
    ImageView checkedAllIcon;
    @ViewById(resName = "couponAmount")
    TextView couponAmount;
    @ViewById(resName = "totalAmount")
    TextView totalAmount;
    @ViewById(resName = "actualAmount")
    TextView actualAmount;
    @ViewById(resName = "empty")
    TextView emptyView;
    @ViewById(resName = "num")
    TextView goodsCount;
    @ViewById(resName = "listview")
    RecyclerView listView;
    @ViewById(resName = "bottom")
    View bottomBar;
    @ViewById(resName = "top_tips")
    LinearLayout topTips;
    private StepperDelegateAdapter adapter;
    /**
     * Replaced on every send; a reply is applied only if its Hash matches this latest request.
     */
    private PutShopCartRequest request;
    /**
     * Written on the UI thread by refreshCart and read on the background thread by
     * requestShopCart, hence volatile.
     */
    private volatile PutShopCartRequest pendingGoodsState;
    /**
     * Stays null until the first successful non-empty reply; handlers that dereference it rely on
     * a list having been shown.
     */
    private ShopCartGoodsResponse currentResponse;
    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the last reply is saved; the adapter rows are rebuilt by the reload that afterViews
        // starts.
        outState.putSerializable("currentResponse", currentResponse);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // This runs after onCreate, so a reply to the reload already in flight may replace the
        // restored value.
        currentResponse = (ShopCartGoodsResponse) savedInstanceState.getSerializable("currentResponse");
    }

    @AfterViews
    void afterViews() {
        setupActionBar("购物车", true, R.drawable.icon_my_coupon_text, -1, -1, false);
        // Set before the first request, which is sent two lines later.
        userMethod.setRestErrorHandler(restErrorHandler);
        setupRecyclerView();
        // showCartResponse dismisses the progress dialog on every outcome.
        progress.show();
        requestShopCart(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A fresh adapter drops all old rows before the forced reload refills the list.
        setupRecyclerView();
        progress.show();
        requestShopCart(true);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The full cart is reloaded each time the activity returns from being stopped, without
        // showing the progress dialog.
        requestShopCart(true);
    }

    private void setupRecyclerView() {
        adapter = new StepperDelegateAdapter(this);
        adapter.setStepperCallback(this);
        adapter.setItemListener(this);
        listView.setAdapter(adapter);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setHasFixedSize(true);
    }

    @Background
    void requestShopCart(boolean forceRefresh) {
        // The endpoint URL is looked up by settings key on every call.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Put_shopping_cart"));
        request = new PutShopCartRequest();
        // initHash gives this request the hash that showCartResponse compares with the reply's
        // Hash.
        request.initHash();
        request.Status = forceRefresh ? "O" : "U";
        request.ID = UserUtil.getCurrentUserID();
        if(!forceRefresh) {
            request.Cart_goods = pendingGoodsState.Cart_goods;
        }
        // A blocking network call; the null or error-code results it returns are handled in
        // showCartResponse.
        Response<ShopCartGoodsResponse> response = userMethod.putShopCartStatus(request);
        showCartResponse(response);
    }

    @UiThread
    void showCartResponse(Response<ShopCartGoodsResponse> response) {
        progress.dismiss();
        if (response != null && response.Code == 0 && response.getData() != null && !response.getData().isEmpty()) {
            emptyView.setVisibility(View.GONE);
            bottomBar.setVisibility(View.VISIBLE);
            ShopCartGoodsResponse data = response.getData();
            // ignore responses that belong to an older request
            if(!data.Hash.equals(request.Hash))
                return;
            // setUpUIData flattens the reply into the mixed group and goods rows that the adapter
            // shows.
            ArrayList<Object> list = data.setUpUIData();
            currentResponse = data;
            currentResponse.toggleGroupChecked();
            updateTotals();
            showCouponComments();
            // Rows are replaced wholesale instead of merged.
            adapter.getItems().clear();
            adapter.addItems(list);
        } else if (response != null && response.Code == 0 && response.getData() != null) {
            emptyView.setVisibility(View.VISIBLE);
            // The list is cleared only when Cart_goods is null or empty, not for other kinds of
            // empty data.
            if (response.getData().Cart_goods == null || response.getData().Cart_goods.isEmpty()) {
                adapter.getItems().clear();
                adapter.notifyDataSetChanged();
                topTips.setVisibility(View.GONE);
            }
            bottomBar.setVisibility(View.GONE);
        } else if (response != null && response.Code != 0) {
            ExceptionUtil.handleExceptionCode(response);
            if(currentResponse!=null) {
                bottomBar.setVisibility(View.VISIBLE);
                // The adapter rows are handed to resetGoodsAmount and the list and totals are
                // redrawn from the last accepted reply.
                currentResponse.resetGoodsAmount((List) adapter.getItems());
                currentResponse.toggleGroupChecked();
                adapter.notifyDataSetChanged();
                updateTotals();
            }

        } else {
            // Reached only when response is null.
            if(currentResponse!=null) {
                bottomBar.setVisibility(View.VISIBLE);
                currentResponse.resetGoodsAmount((List) adapter.getItems());
                currentResponse.toggleGroupChecked();
                adapter.notifyDataSetChanged();
                updateTotals();
            }
        }
    }

    public void checkedAll(View view) {
        MobclickAgent.onEvent(this, "event_shop_click_check_all_from_cart");
        if (currentResponse != null) {
            // The state before the toggle is read once, so both the goods and the groups get the
            // same new value: when all are checked, everything becomes unchecked and
            // letGroupChecked gets false.
            boolean isSelectAll = currentResponse.isCheckedAll();
            if (!isSelectAll) {
                currentResponse.checkedAll();
            } else {
                currentResponse.unCheckedAll();
            }
            updateCheckAllIcon();
            currentResponse.letGroupChecked(!isSelectAll);
            adapter.notifyDataSetChanged();
            // The new check state is sent to the server, whose reply brings back the recomputed
            // totals.
            refreshCart();
        }
    }

    private void updateCheckAllIcon() {
        // Callers must make sure currentResponse is not null.
        if (currentResponse.isCheckedAll()) {
            checkedAllIcon.setImageResource(R.drawable.v2_btn_checkbox_checked);
        } else {
            checkedAllIcon.setImageResource(R.drawable.v2_btn_checkbox_empty);
        }
    }

    public void goOrder(View view) {
        MobclickAgent.onEvent(this, "event_shop_click_go_confirm_from_cart");
        // Only goods that currentResponse reports as selected are passed on to order confirmation.
        OrderConfirmActivity_.intentBuilder(this).
        selectGoods(currentResponse.getSelectGoods()).
                start();
    }

    public void goActivity(View view) {
        MobclickAgent.onEvent(this, "event_shop_click_campaign_from_cart");
        // The tag of the tapped view must hold the ShopCartCountryGroup for its row.
        ShopCartCountryGroup group = (ShopCartCountryGroup) view.getTag();
        ShoppingCampaignActivity_.intentBuilder(this).
                campaignId(group.Campaign_id).
                start();
    }

    public void clickCountry(View view) {
        MobclickAgent.onEvent(this, "event_shop_click_country_from_cart");
        ShopCartCountryGroup shopCartCountryGroup = (ShopCartCountryGroup) view.getTag();
        String country = shopCartCountryGroup.getCountry();
        // Toggles the group: if every item in the country group is selected all are unselected,
        // otherwise all are selected.
        boolean isSelectAll = currentResponse.groupIsSelectAll(country);
        currentResponse.selectAllGoodsInOneGroup(country, !isSelectAll);
        currentResponse.checkedGroup(country, !isSelectAll);
        updateCheckAllIcon();
        adapter.notifyDataSetChanged();
        refreshCart();
    }

    private void showCouponComments() {
        if (this.currentResponse == null) {
            topTips.setVisibility(View.GONE);
            return;
        }
        final ArrayList<String> tips = this.currentResponse.Coupon_comment;
        if (tips == null || tips.isEmpty()) {
            topTips.setVisibility(View.GONE);
            return;
        }
        topTips.setVisibility(View.VISIBLE);
        // Clears the tips from the previous reply so they do not pile up.
        topTips.removeAllViews();
        final List<DynamicCalculationTextView> tipViews = new ArrayList<DynamicCalculationTextView>();
        for (String tip : tips) {
            addCouponTip(tip, tipViews);
        }
        // A single tip keeps its own size; alignment only matters when there are several.
        if (tips.size() > 1) {
            // use the smallest computed text size for all tips
            topTips.post(new Runnable() {
                @Override
                public void run() {
                    float size = 0f;
                    for (DynamicCalculationTextView view : tipViews) {
                        float viewTextSize = view.getTextSize();
                        // Zero means unset; for sizes 14, 12 and 16 the loop ends at 12, which all
                        // three then receive as their maximum.
                        size = size == 0 ? viewTextSize : Math.min(size, viewTextSize);
                    }
                    for (DynamicCalculationTextView view : tipViews) {
                        view.setMaxSize(size);
                    }
                }
            });
        }
    }

    private void addCouponTip(String tip, List<DynamicCalculationTextView> targetList) {
        // Inflated without attaching so that addView below attaches it once, with layout params
        // taken from topTips.
        View itemView = LayoutInflater.from(this).inflate(R.layout.item_shop_cart_tip, topTips, false);
        DynamicCalculationTextView text = (DynamicCalculationTextView) itemView.findViewById(R.id.text);
        text.setText(tip);
        targetList.add(text);
        topTips.addView(itemView);
    }

    public void selectedGoods(View view) {
        ShopCartGoods goods = (ShopCartGoods) view.getTag();
        // The tag of the tapped view must hold the ShopCartGoods that checkOneGoods toggles.
        currentResponse.checkOneGoods(goods);
        updateCheckAllIcon();
        adapter.notifyDataSetChanged();
        refreshCart();
    }

    @Override
    public void a(View view, int amount) {
        MobclickAgent.onEvent(this, "event_shop_click_amount_change_from_cart");
        refreshCart();
    }

    private void refreshCart() {
        // Only Cart_goods of pendingGoodsState is used; currentResponse must be non-null here.
        progress.show();
        pendingGoodsState = new PutShopCartRequest();
        pendingGoodsState.Cart_goods = currentResponse.getShopCartGoodsStatus();
        requestShopCart(false);
    }

    private void updateTotals() {
        // The event is posted on every call, including when currentResponse is null.
        eventBus.post(CCXEvent.GeneralEvent.EVENT_SHOP_CART_AMOUNT_CHANGED);
        if (currentResponse == null) {
            goodsCount.setText("(0)");
            totalAmount.setText("合计￥0.00");
            couponAmount.setVisibility(View.GONE);
            actualAmount.setVisibility(View.GONE);
        } else if ("0.00".equals(currentResponse.Total_deduction)) {
            goodsCount.setText("(" + currentResponse.Total_amount + ")");
            couponAmount.setVisibility(View.GONE);
            actualAmount.setVisibility(View.GONE);
            totalAmount.setText("合计￥" + currentResponse.Final_price);
        } else {
            goodsCount.setText("(" + currentResponse.Total_amount + ")");
            couponAmount.setText("已减:￥" + currentResponse.Total_deduction);
            couponAmount.setVisibility(View.VISIBLE);
            actualAmount.setText("总额:￥" + currentResponse.Total_price);
            actualAmount.setVisibility(View.VISIBLE);
            totalAmount.setText("合计￥" + currentResponse.Final_price);
        }
        // Posted so bottomBar has been measured; a 150-pixel bar at density 3 gives the order
        // button 150 - 30 = 120 pixels.
        bottomBar.post(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.goOrder).getLayoutParams().height = bottomBar.getHeight() - (int) (10 * CCXUtil.getDensity(ShopCartActivity.this));
                findViewById(R.id.goOrder).setVisibility(View.VISIBLE);
            }
        });
        updateCheckAllIcon();
    }

    @Override
    public void deleteItem(final Object object) {
        ShopCartGoods shopCartGoods = (ShopCartGoods) object;
        // A deletion is sent as a quantity of 0 in the next update rather than as a separate
        // request.
        shopCartGoods.setUIAmount(0);
        refreshCart();
    }

    @Override
    public void clickItem(Object object) {
        ShopCartGoods goods = (ShopCartGoods) object;
        MobclickAgent.onEvent(this, "event_shop_click_goods_item_from_cart");
        GoodsDetailActivity_.newIntentBuilder(this).
                goodsId(goods.Goods_id).
                goodsName(goods.Name).
                start();
    }

    @Override
    public void clickRight(View view) {
        // The right button of the action bar is the coupon icon set in afterViews.
        super.clickRight(view);
        MobclickAgent.onEvent(this, "event_shop_click_my_coupon_from_cart");
        MyCouponActivity_.createIntentBuilder(this).start();
    }
}
