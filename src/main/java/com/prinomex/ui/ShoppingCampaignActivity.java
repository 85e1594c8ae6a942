/*
 * Shows the goods of one shopping campaign as a paged list and tracks the cart's price, weight and
 * item count against the campaign's threshold. Startup and every restart first fetch a cart
 * summary for the campaign on a background thread. If the list is still empty, that leads to
 * loading the first page of goods; otherwise it only refreshes per-goods amounts and the totals
 * line. Scrolling to the bottom requests the next page, and a filter result resets paging and
 * reloads. Each stepper change posts the new amount to the cart and, once the server accepts it,
 * moves the totals by the difference. loadedCount, reachedEnd and the total fields are state
 * shared by these paths.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.snappingstepper.a.a;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.AddCartGoodsRequest;
import com.prinomex.bean.DividerAttr;
import com.prinomex.bean.GoodsFromServer;
import com.prinomex.bean.RecyclerViewType;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShopCampaignGoods;
import com.prinomex.bean.ShopCampaignResult;
import com.prinomex.bean.ShopCampaignSummarizationResult;
import com.prinomex.ccxinterface.GoodsItemClickListener;
import com.prinomex.ccxinterface.ItemListener;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.ShopCampaignAdapter;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.Calculator;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.DynamicCalculationTextView;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

/**
 * The adapter receives this activity as its stepper, goods-click and item listener in
 * setupRecyclerView, so its callbacks land in the methods below.
 */
@EActivity(R.layout.activity_shop_campaign)
public class ShoppingCampaignActivity extends BaseActivity implements a, GoodsItemClickListener, ItemListener {

    @ViewById
    RecyclerView goodsListView;
    @ViewById
    DynamicCalculationTextView topTipsView;
    @ViewById
    View bottomView;
    @ViewById
    TextView emptyView;
    @ViewById
    DynamicCalculationTextView totalAmountView;
    @ViewById
    DynamicCalculationTextView tipsView;
    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    /**
     * Read from the launching intent under the key campaignId, sent with every summary and goods
     * request, and passed on to the filter screen.
     */
    @Extra
    int campaignId;

    /**
     * Kept as a string so it can be spliced into Calculator expressions; set from the summary and
     * moved by each accepted cart change.
     */
    String totalPrice;
    String totalWeight;
    int totalAmount;

    /**
     * Filled from the summary; initNum uses it to seed the amounts of newly loaded goods, and
     * adapter.updateAmounts applies it again after a restart.
     */
    HashMap<Long, Integer> goodsAmounts;

    private ShopCampaignAdapter adapter;
    // 非空：已选择筛选条件
    private ArrayList<LinkedHashSet> selectedFilters;
    /**
     * Goods appended since the last reset; it gives the next page as loadedCount / 10. For
     * example, 20 loaded requests page 2, while 25 loaded fails the multiple-of-10 test, so no
     * further page is asked for.
     */
    private int loadedCount = 0;
    private String campaignType;   // 活动商品条件类型：W 按公斤  P 按价格  A 按数量
    private String categoryIds;
    private String brandIds;
    private String criteria;     // 活动标准
    /**
     * Cleared at the start of every loadGoods and set only when a page comes back empty while
     * goods are already listed.
     */
    private boolean reachedEnd = false;       // 服务器端已经没有更多数据

    @AfterViews
    protected void afterViews() {
        setupActionBar("活动商品", true, R.drawable.icon_text_filter, -1, -1, false);
        // Attached once, before the first request, so every later call on the shared client
        // reports errors through the same handler.
        userMethod.setRestErrorHandler(restErrorHandler);
        // Runs before any data arrives, while campaignType is still null, so only the subtotal
        // text is written.
        updateTotals();
        setupRecyclerView();

        // The dialog is dismissed by onSummaryLoaded or onGoodsLoaded, whichever ends the chain.
        loadingDialog.show();
        loadSummary();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return from another screen the summary is fetched again; because the adapter already
        // holds goods, onSummaryLoaded only refreshes amounts and totals and does not reload the
        // list.
        loadingDialog.show();
        loadSummary();
    }

    private void setupRecyclerView() {
        adapter = new ShopCampaignAdapter(this);
        adapter.setStepperListener(this);
        adapter.setItemListener(this);
        goodsListView.setAdapter(adapter);
        goodsListView.setLayoutManager(new LinearLayoutManager(this));
        goodsListView.setHasFixedSize(true);

        goodsListView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean hasScrolledFar = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                boolean hasMorePages = canLoadMore();
                boolean atBottom = isAtBottom(goodsListView);
                boolean footerLoading = adapter.hasFooterLoading();

                // An existing loading footer marks a request in flight, so repeated scroll events
                // at the bottom do not start a second page request.
                if (atBottom && !footerLoading && hasMorePages) {
                    adapter.addLoadingFooter();
                    goodsListView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    reloadGoods();
                } else if (atBottom && !footerLoading && hasScrolledFar) {
                    showToastLong("没有更多活动商品了", ToastMaster.TYPE_TIP);
                    hasScrolledFar = false;
                }

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // True only for a downward step of more than 10 pixels; any smaller or upward step
                // clears it.
                hasScrolledFar = (Math.abs(dy) > 10 && dy > 0);
            }

            public boolean isAtBottom(RecyclerView recyclerView) {
                if (recyclerView == null) {
                    return false;
                }
                int offset = recyclerView.computeVerticalScrollOffset();
                int extend = recyclerView.computeVerticalScrollExtent();
                // For example, offset 900 plus extent 600 reaches a range of 1500, which counts as
                // the bottom.
                return offset + extend >= recyclerView.computeVerticalScrollRange();
            }

            // 每页10条，已加载数量不是10的倍数时说明没有下一页
            boolean canLoadMore() {
                // With nothing loaded yet, 0 % 10 is 0, so this also allows the first request.
                return (loadedCount % 10 == 0 && !reachedEnd);
            }
        });

    }


    @Background
    void loadSummary() {
        // The root URL is reset before each call because the one client serves the summary, goods
        // and cart requests, each under its own URL key.
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_campaign_summarization"));
        Response<ShopCampaignSummarizationResult> campaignSummary = userMethod.getCampaignSummary(UserUtil.getCurrentUserID(), campaignId);
        onSummaryLoaded(campaignSummary);
    }

    @UiThread
    void onSummaryLoaded(Response<ShopCampaignSummarizationResult> response) {
        // Success needs both code 0 and a data object; any other non-null response goes to the
        // error branch.
        if (response != null && response.Code == 0 && response.getData() != null) {
            ShopCampaignSummarizationResult data = response.getData();
            totalPrice = data.Total_price + "";
            totalWeight = data.Total_weight;
            totalAmount = data.Total_amount;
            goodsAmounts = data.convert();

            // An empty adapter means this is the first load, so the dialog stays up until
            // onGoodsLoaded dismisses it.
            if (adapter.getItemCount() == 0) {
                loadGoods();
            } else {
                loadingDialog.dismiss();
                adapter.updateAmounts(goodsAmounts);
                updateTotals();
            }


        } else if (response != null) {
            loadingDialog.dismiss();
            // The server's code is replaced with 999 before the response is handed to the shared
            // exception handler.
            response.Code = 999;
            ExceptionUtil.handleExceptionCode(response);
        } else {
            loadingDialog.dismiss();
        }
    }

    @Background
    void loadGoods() {
        reachedEnd = false;
        // Pages are numbered from 0: with 10 goods loaded, page 1 is requested.
        int page = loadedCount / 10;
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_campaign_goods"));
        // categoryIds and brandIds stay null until the filter screen returns a result.
        Response<ShopCampaignResult> response = userMethod.getCampaignGoods(UserUtil.getCurrentUserID(), campaignId, categoryIds, brandIds, page);
        onGoodsLoaded(response);
    }

    @UiThread
    void onGoodsLoaded(Response<ShopCampaignResult> response) {
        loadingDialog.dismiss();
        if (response != null && response.Code == 0 && response.getData() != null
                && response.getData().Goods_list != null && !response.getData().Goods_list.isEmpty()) {

            campaignType = response.getData().Type;
            // Amounts from the summary are applied to the new goods before they reach the adapter.
            response.getData().initNum(goodsAmounts);
            criteria = response.getData().Criteria;
            topTipsView.setVisibility(View.VISIBLE);
            topTipsView.setText(response.getData().Campaign_desc);
            // Called after campaignType and criteria are set, so the tip text can be computed for
            // this campaign type.
            updateTotals();
            appendGoods(response.getData().Goods_list);

        } else if (response != null && response.Code == 0 && response.getData() != null) {
            adapter.removeFooterLoading();
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                // This stops further requests even when loadedCount is an exact multiple of 10,
                // for example exactly 20 goods.
                reachedEnd = true;
                emptyView.setVisibility(View.GONE);
            }
            topTipsView.setVisibility(View.GONE);

            // An empty Validation shows the campaign-ended message, even when goods are already
            // listed.
            if (TextUtils.isEmpty(response.getData().Validation)) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("活动已经结束，再去看看商城其他商品吧！");
            }
            adapter.notifyDataSetChanged();

        } else {
            // The footer is removed on failure too, so a later scroll to the bottom can try again.
            adapter.removeFooterLoading();
            adapter.notifyDataSetChanged();
            if (response != null && response.Code != 0) {
                ExceptionUtil.handleExceptionCode(response);
            }
        }
    }

    @Override
    public void clickGoodsItem(GoodsFromServer item) {
        GoodsDetailActivity_.newIntentBuilder(this)
                .goodsId(item.Goods_id).goodsName(item.Name).start();
    }

    /**
     * For each type, the code builds the expression criteria-minus-current, for example "5-3.5"
     * for criteria 5 and weight 3.5. It passes this to Calculator.conversion and treats a result
     * at or below zero as met. An unknown type leaves tipsView unchanged.
     */
    private void updateTotals() {
        totalAmountView.setText("小计:￥" + totalPrice);
        if ("W".equals(campaignType)) {
            // Weight display on the adapter is switched on only for weight-based campaigns.
            this.adapter.enableWeightMode();
            if (!TextUtils.isEmpty(criteria)) {
                String missingWeight = Calculator.conversion(criteria + "-" + totalWeight);
                if (Float.valueOf(missingWeight) <= 0f) {
                    tipsView.setText("已满足活动条件");
                } else {
                    tipsView.setText("还差" + missingWeight + "公斤即可参与活动");
                }
            }

        } else if ("A".equals(campaignType)) {
            if (!TextUtils.isEmpty(criteria)) {
                String missingAmount = Calculator.conversion(criteria + "-" + totalAmount);
                if (Float.valueOf(missingAmount) <= 0f) {
                    tipsView.setText("已满足活动条件");
                } else {
                    tipsView.setText("还差" + missingAmount + "件即可参与活动");
                }
            }

        } else if ("P".equals(campaignType)) {
            if (!TextUtils.isEmpty(criteria)) {
                String targetPrice = Calculator.conversion(criteria + "-" + totalPrice);
                if (Float.valueOf(targetPrice) <= 0f) {
                    tipsView.setText("已满足活动条件");
                } else {
                    tipsView.setText("还差￥" + targetPrice + "元即可参与活动");
                }
            }
        }
    }

    /**
     * Goods are interleaved with divider rows of view type 2, plus a leading divider when earlier
     * pages exist. For example, 3 goods after 10 loaded give divider, g1, divider, g2, divider,
     * g3, and loadedCount becomes 13.
     */
    private void appendGoods(List<ShopCampaignGoods> goodsFromServerList) {
        if (goodsFromServerList == null || goodsFromServerList.isEmpty()) {
            return;
        }

        List<Object> items = new ArrayList<>();
        if (loadedCount != 0) {
            items.add(new RecyclerViewType(2)
                    .setDividerAttr(createDividerAttr()));
        }

        int size = goodsFromServerList.size();
        loadedCount += size;
        for (int i = 0; i < size; i++) {
            items.add(goodsFromServerList.get(i));
            if (i != size - 1) {// 不是最后一个
                //添加间隔线
                items.add(new RecyclerViewType(2)
                        .setDividerAttr(createDividerAttr()));
            }

        }
        adapter.replaceItems(items);
    }

    private DividerAttr createDividerAttr() {
        DividerAttr dividerAttr = new DividerAttr();
        dividerAttr.customImageResId = R.drawable.v2_news_split_line;
        // The 10 dp height becomes pixels through the screen density; at density 2 that is 20 px.
        dividerAttr.height = (int) (10 * CCXUtil.getDensity(this));
        return dividerAttr;
    }


    @Override
    public void clickRight(View view) {
        MobclickAgent.onEvent(this, "event_shop_click_filter_from_s_c");
        Intent intent = new Intent(this, GoodsFilterActivity_.class);
        if (selectedFilters != null) {
            // Earlier selections are sent back so the filter screen can show them again.
            intent.putExtra("selectedList", selectedFilters);
        }
        intent.putExtra("campaignId", campaignId);
        // Request code 1001 is the one onActivityResult checks for.
        startActivityForResult(intent, 1001);
    }

    public void reloadGoods() {
        loadGoods();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            // Index 0 of the returned list holds category ids and index 1 holds brand ids.
            selectedFilters = (ArrayList<LinkedHashSet>) data.getSerializableExtra("filter");
            collectFilterIds();
        }
    }

    /**
     * Each set is joined with commas, so {3, 7} becomes "3,7" and an empty set becomes an empty
     * string. Paging then restarts.
     */
    private void collectFilterIds() {
        if (selectedFilters != null) {
            LinkedHashSet categories = selectedFilters.get(0);
            categoryIds = "";
            for (Object item : categories) {
                String id = item.toString();
                categoryIds += TextUtils.isEmpty(categoryIds) ? id : "," + id;
            }

            LinkedHashSet brands = selectedFilters.get(1);
            brandIds = "";
            for (Object item : brands) {
                String id = item.toString();
                brandIds += TextUtils.isEmpty(brandIds) ? id : "," + id;
            }
            resetAndReload();
        }
    }

    public void back(View v) {
        // The back button opens the cart screen.
        ShopCartActivity_.createIntentBuilder(this).start();
    }

    private void resetAndReload() {
        // Resetting to 0 makes loadGoods request page 0 and keeps appendGoods from adding a
        // leading divider.
        loadedCount = 0;
        adapter.clearItems();
        loadingDialog.show();
        loadGoods();
    }

    @Override
    public void a(View view, int value) {
        MobclickAgent.onEvent(this, "event_shop_click_value_change_from_s_c");
        // The adapter stores the goods object as the stepper view's tag.
        ShopCampaignGoods item = (ShopCampaignGoods) view.getTag();
        loadingDialog.show();
        addGoodsToCart(item);
        // The cart-changed event is posted right away, before the server has answered.
        eventBus.post(CCXEvent.GeneralEvent.EVENT_SHOP_CART_AMOUNT_CHANGED);
    }

    @Background
    void addGoodsToCart(ShopCampaignGoods item) {
        AddCartGoodsRequest request = new AddCartGoodsRequest();
        request.ID = UserUtil.getCurrentUserID();
        request.Goods_id = item.Goods_id;
        // The amount sent is the goods' UIAmount, the value currently shown.
        request.Amount = item.UIAmount;
        userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_add_cart_goods"));
        Response<Object> response = userMethod.addCartGoods(request);
        onAddToCartResult(response, item);
    }

    @UiThread
    void onAddToCartResult(Response<Object> response, ShopCampaignGoods item) {
        // A response that arrives after the activity is destroyed is dropped.
        if (isActivityIsDestroyed()) {
            return;
        }
        loadingDialog.dismiss();
        if (response != null && response.Code == 0) {
            int oldValue = item.Amount;
            int newValue = item.UIAmount;
            // For example, Amount 2 and UIAmount 3 give a delta of 1, and a price of "￥12.5"
            // builds the expression totalPrice+1*12.5. Weight follows the same pattern.
            int deltaValue = newValue - oldValue;
            String goodPrice = item.Price.replace("￥", "");
            totalAmount += deltaValue;
            totalPrice = Calculator.conversion(totalPrice + "+" + deltaValue + "*" + goodPrice);
            totalWeight = Calculator.conversion(totalWeight + "+" + deltaValue + "*" + item.Weight);
            // The confirmed amount is updated, so the next change's delta starts from what the
            // server accepted.
            item.Amount = item.UIAmount;
            updateTotals();
            adapter.notifyDataSetChanged();

        } else if (response != null) {
            // On failure, the shown amount reverts to the last confirmed value and the list is
            // redrawn.
            item.UIAmount = item.Amount;
            adapter.notifyDataSetChanged();
            ExceptionUtil.handleExceptionCode(response);
        } else {
            item.UIAmount = item.Amount;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void clickItem(Object item) {
        ShopCampaignGoods goods = (ShopCampaignGoods) item;
        GoodsDetailActivity_.newIntentBuilder(this)
                .goodsId(goods.Goods_id).goodsName(goods.Name).start();
    }

    @Override
    public void deleteItem(Object item) {

    }
}
