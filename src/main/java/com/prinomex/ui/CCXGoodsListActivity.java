/*
 * Lists goods in a paged RecyclerView from one of four sources: a keyword search, a named curated
 * list, a category narrowed by filters, or a preset list passed in that is shown without fetching.
 * fetchGoods runs off the UI thread and requests page loadedCount / 10 from the chosen endpoint.
 * It hands the response through postGoodsResult to showGoodsResult on the UI thread, and
 * appendGoods adds goods rows with divider rows between them. Reaching the bottom of the list
 * fetches the next page while canLoadMore holds. The filter screen's answer rebuilds the filter
 * strings and calls resetAndReload, which bumps fetchGeneration so that replies from older fetches
 * are dropped.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.DividerAttr;
import com.prinomex.bean.GoodsFromServer;
import com.prinomex.bean.RecyclerViewType;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShopMainPage;
import com.prinomex.ccxinterface.GoodsItemClickListener;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.LoadMoreAdapter;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_ccx_goods_list)
public class CCXGoodsListActivity extends BaseActivity implements GoodsItemClickListener {
    @Extra
    int divisionId;
    @Extra
    String keyword;
    /**
     * Defaults to an empty string, so the title and request parameters are non-null when the extra
     * is absent.
     */
    @Extra
    String divisionName = "";//分类名
    @RestService
    UserMethod userMethod;
    @Bean
    CCXRestErrorHandler restErrorHandler;
    @ViewById
    RecyclerView recyclerView;
    @ViewById
    TextView emptyView;
    private LoadMoreAdapter adapter;

    /**
     * When non-null, the list is shown as given, nothing is fetched, and canLoadMore stays false.
     */
    @Extra
    ArrayList<GoodsFromServer> goodsList;//预订商品列表
    @Extra
    String name;//精选商品列表的名称

    /**
     * Selection sets returned by the filter screen: index 0 categories, 1 tags, optional 2
     * delivery. They are sent back to that screen so it can restore them.
     */
    private ArrayList<LinkedHashSet> filterSelections;
    private String filterCategories = ""; //商品分类
    private String filterTags = "";//商品标签
    /**
     * Sent with the filter request; set from the delivery label in applyFilterResult.
     */
    private int deliveryType = 0;//配送方式 0：不限 1：海外发货 2：其他

    /**
     * Counts goods rows appended since the last reset, not divider rows; it drives the page number
     * and canLoadMore.
     */
    private int loadedCount = 0;
    /**
     * A fetch records this at its start, and its result is shown only if the value is unchanged.
     * volatile lets the background thread see increments made on the UI thread.
     */
    private volatile int fetchGeneration = 0;
    /**
     * Set when an empty page arrives after items already exist; cleared at the start of each
     * fetch.
     */
    private boolean allLoaded = false;
    @Extra
    boolean fromOrderConfirm;//是否从订单确认界面进入

    @AfterViews
    protected void afterViews() {
        adapter = new LoadMoreAdapter(this, fromOrderConfirm);
        initRecyclerView();
        userMethod.setRestErrorHandler(restErrorHandler);
        // The title branches are checked in this order. Only the preset-list branch returns before
        // a fetch starts.
        if (!TextUtils.isEmpty(keyword))
            setupActionBar("搜索结果", true, -1, -1, -1, false);
        else if ("全球精选".equals(divisionName)) {
            setupActionBar(divisionName, true, R.drawable.icon_action_shopping_cart_text, -1, -1, false);
        } else if (!TextUtils.isEmpty(name)) {//是否为精选商品列表
            setupActionBar(name, true,
                    R.drawable.icon_action_shopping_cart_text, R.drawable.icon_text_filter, -1, false);
        } else if (goodsList != null) {
            setupActionBar("预订商品列表", true, -1, -1, -1, false);
            // For the preset list, the empty view is hidden and the given goods are shown
            // directly, with no loading dialog.
            emptyView.setVisibility(View.GONE);
            appendGoods(goodsList);
            return;
        } else
            setupActionBar(divisionName, true,
                    R.drawable.icon_action_shopping_cart_text, R.drawable.icon_text_filter, -1, false);
        loadingDialog.show();
        fetchGoods();
    }

    private void initRecyclerView() {
        adapter = new LoadMoreAdapter(this, fromOrderConfirm);
        recyclerView.setAdapter(adapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            private boolean touchedMove = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked when scrolling settles, not on every scroll step.
                boolean loadMore = canLoadMore();
                boolean atEnd = isAtBottom(CCXGoodsListActivity.this.recyclerView);
                boolean hasFooterLoading = adapter.hasFooterLoading();

                // Loads the next page only at the bottom and when no footer is showing. A footer
                // still showing means a fetch is in flight, so the same page is not requested
                // twice.
                if (atEnd && !hasFooterLoading && loadMore) {
                    adapter.showLoading();
                    CCXGoodsListActivity.this.recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                    reload();
                } else if (atEnd && !hasFooterLoading && touchedMove) {
                    showToastLong("没有更多商品了", ToastMaster.TYPE_TIP);
                    touchedMove = false;
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only downward motion of more than 10 px in one callback counts. Any smaller or
                // upward step clears the flag.
                touchedMove = Math.abs(dy) > 10 && dy > 0;
            }

            public boolean isAtBottom(RecyclerView recyclerView) {
                // At bottom when extent plus offset reaches the range, e.g. 800 + 1200 >= 2000.
                return null != recyclerView &&
                        recyclerView.computeVerticalScrollExtent()
                                + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange();
            }

            boolean canLoadMore() {
                // More may exist only after full pages: 20 loaded gives 20 % 10 == 0, so continue;
                // 23 means the last page was short, so stop. 0 also passes.
                return loadedCount % 10 == 0 && goodsList == null && !allLoaded;
            }
        });
    }

    @Background
    void fetchGoods() {
        allLoaded = false;
        // Snapshot taken before the network call; postGoodsResult compares it once the reply is
        // back.
        int generation = fetchGeneration;
        // Page index from rows loaded, e.g. 0 gives page 0 and 30 gives page 3.
        int page = loadedCount / 10;
        // A curated-list name takes priority over a keyword here, even though the title checks the
        // keyword first.
        if (!TextUtils.isEmpty(name)) {//是否为精选商品列表
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_selected_goods"));
            postGoodsResult(generation, userMethod.getBannerGoodsList(UserUtil.getCurrentUserID(), divisionName, filterCategories, name, page));
        } else if (TextUtils.isEmpty(keyword)) {//从分类列表中获取商品
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_goods_filter"));
            postGoodsResult(generation, userMethod.getGoodsByFilter(UserUtil.getCurrentUserID(), divisionName, filterCategories, filterTags, deliveryType, page));
        } else {//关键字搜索
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_goods_search"));
            postGoodsResult(generation, userMethod.searchGoods(UserUtil.getCurrentUserID(), keyword, page));
        }
    }

    private void postGoodsResult(int generation, Response<ShopMainPage> result) {
        // Shares the lock with resetAndReload's increment and cancel. A stale result is either
        // posted before the cancel, which then removes it, or it sees the new generation and is
        // dropped.
        synchronized (this) {
            if (generation == fetchGeneration) showGoodsResult(result);
        }
    }

    /**
     * The id ties queued result tasks to the cancelAll call in resetAndReload.
     */
    @UiThread(id = "goods_result")
    void showGoodsResult(Response<ShopMainPage> result) {
        loadingDialog.dismiss();
        if (result == null || result.Code != 0
                || result.getData() == null || result.getData().Goods_list == null
                || result.getData().Goods_list.isEmpty()) {
            // For a failed or missing response only: the footer is removed, and a nonzero Code
            // also reports the error. Nothing else changes.
            if (result == null || result.Code != 0 || result.getData() == null) {
                adapter.removeFooter();
                if (result != null && result.Code != 0) {
                    ExceptionUtil.handleExceptionCode(result);
                }
                return;
            }
            // An empty first page shows the empty view, with a search-specific message when a
            // keyword is set.
            if (adapter.getItemCount() == 0) {
                emptyView.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(keyword))
                    emptyView.setText("没有找到相关商品，去看看别的商品吧！");
            } else {
                // An empty page after earlier pages marks the end of the list, so canLoadMore
                // turns false.
                emptyView.setVisibility(View.GONE);
                allLoaded = true;
            }
            adapter.removeFooter();
            adapter.notifyDataSetChanged();
        } else {
            emptyView.setVisibility(View.GONE);
            appendGoods(result.getData().Goods_list);
            // Any page received sets OK, which a caller that started this screen for a result gets
            // back.
            setResult(RESULT_OK);
        }
    }

    @Override
    public void clickGoodsItem(GoodsFromServer item) {
        MobclickAgent.onEvent(this, "event_shop_click_goods_item_from_g_list");
        GoodsDetailActivity_.newIntentBuilder(this).goodsId(item.Goods_id).goodsName(item.Name).start();
    }

    /**
     * Dividers go between goods and between pages, never before the first or after the last. E.g.
     * a first page of 3 gives G D G D G and loadedCount 3; a next page of 2 adds D G D G, giving
     * loadedCount 5.
     */
    private void appendGoods(List<GoodsFromServer> goodsList) {
        if (goodsList == null || goodsList.isEmpty()) return;
        List<Object> items = new ArrayList<>();
        if (loadedCount != 0)//装饰线
            items.add(new RecyclerViewType(2).setDividerAttr(createDividerAttr()));
        int size = goodsList.size();
        loadedCount += size;
        for (int i = 0; i < size; i++) {
            items.add(goodsList.get(i));
            if (i != size - 1)//装饰线
                items.add(new RecyclerViewType(2).setDividerAttr(createDividerAttr()));
        }
        adapter.addItems(items);
    }

    private DividerAttr createDividerAttr() {
        DividerAttr attr = new DividerAttr();
        attr.customImageResId = R.drawable.v2_news_split_line;
        // 10 dp converted to pixels, e.g. density 2.0 gives 20 px.
        attr.height = (int) (10 * CCXUtil.getDensity(this));
        return attr;
    }

    @Override
    public void clickRight(View v) {
        // btn1 opens the cart; any other right button opens the filter screen.
        if (v.getId() == R.id.btn1) {
            MobclickAgent.onEvent(this, "event_shop_click_cart_from_g_list");
            ShopCartActivity_.createIntentBuilder(CCXGoodsListActivity.this).start();
        } else {
            MobclickAgent.onEvent(this, "event_shop_click_filter_from_g_list");
            Intent intent = new Intent(this, GoodsFilterActivity_.class);
            if (filterSelections != null)
                intent.putExtra("selectedList", filterSelections);
            if (!TextUtils.isEmpty(name)) {
                intent.putExtra("name", name);
            }
            intent.putExtra("category", divisionName);
            // Request code 1001 is the one onActivityResult matches.
            startActivityForResult(intent, 1001);
        }
    }

    /**
     * Fetches the next page without resetting; the scroll listener uses it.
     */
    public void reload() {
        fetchGoods();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001
                && resultCode == RESULT_OK) {
            // A list of sets in the order categories, tags, then optional delivery.
            filterSelections = (ArrayList<LinkedHashSet>) data.getSerializableExtra("filter");
            applyFilterResult();
        }
    }

    private void applyFilterResult() {
        if (filterSelections != null) {
            //No.0 商品
            LinkedHashSet categories = filterSelections.get(0);
            filterCategories = "";
            for (Object category : categories) {
                // Joined with commas, e.g. {a, b, c} gives "a,b,c"; an empty set gives "".
                filterCategories += TextUtils.isEmpty(filterCategories) ? category.toString() : "," + category.toString();
            }
            //N0.1 标签
            LinkedHashSet tags = filterSelections.get(1);
            filterTags = "";
            for (Object tag : tags) {
                filterTags += TextUtils.isEmpty(filterTags) ? tag.toString() : "," + tag.toString();
            }

            // If only two sets come back, deliveryType keeps its previous value.
            if (filterSelections.size() > 2) {//配送方式
                LinkedHashSet delivery = filterSelections.get(2);
                deliveryType = 0;
                // Only the first delivery entry is read: "不限" gives 0, "海外发货" gives 1, any other
                // label gives 2.
                String type = delivery.iterator().next().toString();
                if (type.equals("不限")) deliveryType = 0;
                else if (type.equals("海外发货")) deliveryType = 1;
                else deliveryType = 2;
            }

            // Any filter result, even an unchanged one, restarts from page 0.
            resetAndReload();
        }
    }

    private void resetAndReload() {
        synchronized (this) {
            // The increment and cancel sit under one lock, so postGoodsResult cannot slip an old
            // result in between them.
            fetchGeneration++;
            UiThreadExecutor.cancelAll("goods_result");
        }
        // Cleared after the old generation is invalidated, so the new fetch requests page 0 into
        // an empty list.
        loadedCount = 0;
        adapter.clearItems();
        loadingDialog.show();
        fetchGoods();
    }
}
