/*
 * Shows the shop main page in a RecyclerView and pages in more goods as the user scrolls. Once the
 * views are bound it sets up the action bar and the list, shows a progress dialog and fetches the
 * main page on a background thread. The response comes back on the UI thread, where a banner row,
 * a category row and the goods rows (with divider rows between them) are added to the adapter, and
 * the page is kept in mainPage. When the list reaches its bottom and mainPage reports a next page,
 * a loading footer is shown and the remaining goods are fetched with the ids of the first page;
 * they are then appended, or the footer is removed. Banner, category, goods and action-bar clicks
 * log an analytics event and open another screen.
 */
package com.prinomex.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.BannerGoodsResult;
import com.prinomex.bean.DividerAttr;
import com.prinomex.bean.GoodsFromServer;
import com.prinomex.bean.RecyclerViewType;
import com.prinomex.bean.Response;
import com.prinomex.bean.ShopBanner;
import com.prinomex.bean.ShopCategory;
import com.prinomex.bean.ShopMainPage;
import com.prinomex.ccxinterface.GoodsItemClickListener;
import com.prinomex.manager.FunctionGuideManager_;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.LoadMoreAdapter;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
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

@EActivity(R.layout.activity_ccx_mall)
public class CCXMallActivity extends BaseActivity implements GoodsItemClickListener {
    /**
     * Shared by both main-page requests; each request sets its own root URL right before calling,
     * because the two requests use different keyed URLs.
     */
    @RestService
    UserMethod userMethod;

    /**
     * Attached to userMethod in afterViews before the first request is made.
     */
    @Bean
    CCXRestErrorHandler restErrorHandler;

    @ViewById(R.id.search)
    View searchView;

    @ViewById(R.id.listview)
    RecyclerView listView;

    /**
     * Holds rows of mixed types: a BannerGoodsResult, a category row, GoodsFromServer items,
     * divider RecyclerViewType rows and a loading footer.
     */
    private LoadMoreAdapter goodsAdapter;

    /**
     * Null until the first successful main-page response; the scroll listener checks it before
     * paging, and showRemainGoods appends each received batch to its Goods_list.
     */
    private ShopMainPage mainPage;

    /**
     * Order matters: the error handler and the list must be ready before loadMainPage hands work
     * to a background thread. The progress dialog shown here is dismissed in showMainPage whatever
     * the response.
     */
    @AfterViews
    protected void afterViews() {
        userMethod.setRestErrorHandler(restErrorHandler);

        // The three action-bar icons lead to clickRight, which tells the buttons apart by view id.
        setupActionBar("商城", true, R.drawable.menu_rule, R.drawable.icon_my_order_text,
                R.drawable.icon_action_shopping_cart_text, false);
        setupRecyclerView();
        progressDialog.show();
        loadMainPage();
    }

    private void setupRecyclerView() {
        goodsAdapter = new LoadMoreAdapter(this, false);
        listView.setAdapter(goodsAdapter);
        listView.setLayoutManager(new LinearLayoutManager(this));
        listView.setHasFixedSize(true);

        // Load the next page of goods once the list is scrolled to the bottom
        listView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Runs on every scroll-state change, so the check on hasFooterLoading keeps a
                // second request from starting while the loading footer is still shown.
                if (isScrolledToBottom(listView) && !goodsAdapter.hasFooterLoading()) {
                    if (mainPage != null && mainPage.hasNextPage()) {
                        goodsAdapter.showLoading();
                        // Scrolls to the last adapter position, getItemCount() - 1, as it stands
                        // after showLoading.
                        listView.smoothScrollToPosition(goodsAdapter.getItemCount() - 1);

                        loadRemainGoods();
                    }
                }
            }

            // Bottom means extent + offset >= range; for example extent 800, offset 1200 and range
            // 2000 give 2000 >= 2000, which is true.
            public boolean isScrolledToBottom(RecyclerView listView) {
                if (listView == null) return false;
                return listView.computeVerticalScrollExtent()
                        + listView.computeVerticalScrollOffset()
                        >= listView.computeVerticalScrollRange();
            }
        });
    }

    /**
     * The blocking REST call happens here off the UI thread. Its result, including a null one, is
     * always passed on to showMainPage.
     */
    @Background
    void loadMainPage() {
        String url = SystemSettingManager.getUrlByKey("Get_shop_mainpage");
        userMethod.setRootUrl(url);
        Response<ShopMainPage> response = userMethod.getShopMainPageData(UserUtil.getCurrentUserID());
        showMainPage(response);
    }

    @UiThread
    void showMainPage(Response<ShopMainPage> response) {
        progressDialog.dismiss();
        // Three outcomes: Code 0 with data renders the page; a nonzero Code is handed to
        // ExceptionUtil; a null response, or Code 0 with no data, only dismisses the dialog and
        // leaves the list empty.
        if (response != null && response.Code == 0 && response.getData() != null) {
            showMainPageData(response.getData());

        } else if (response != null && response.Code != 0) {
            ExceptionUtil.handleExceptionCode(response);
        }
    }

    public void searchGoods(View view) {
        MobclickAgent.onEvent(this, "event_shop_click_search_from_main_page");

        GoodsSearchActivity_.intentBuilder(this).start();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * The banner's Type picks the destination screen. Any other type only logs the event. A
     * campaign id is narrowed to int with Long.valueOf(banner.ID).intValue().
     */
    public void onBannerClick(ShopBanner banner) {
        MobclickAgent.onEvent(this, "event_shop_click_banner_from_main_page");

        String type = banner.Type;
        if ("Goods".equals(type)) {
            GoodsDetailActivity_.newIntentBuilder(this).goodsId(banner.ID).start();

        } else if ("Campaign".equals(type)) {
            ShoppingCampaignActivity_.intentBuilder(this).campaignId(Long.valueOf(banner.ID).intValue()).start();

        } else if ("List".equals(type)) {
            CCXGoodsListActivity_.intent(this).listName(banner.Name).start();

        } else if ("Web".equals(type)) {
            WebBrowserActivity_.intent(this).title(banner.Name).url(banner.URL).fromBanner(true).start();

        }
    }

    /**
     * The goods list opens for any category name. Only the six names below also log an event, each
     * with its own index from 0 to 5.
     */
    public void onCategoryClick(ShopCategory category) {
        String name = category.Category;
        CCXGoodsListActivity_.intent(this).category(name).start();

        if ("全球精选".equals(name)) {
            MobclickAgent.onEvent(this, "event_target_click_shop_category0");

        } else if ("营养保健".equals(name)) {
            MobclickAgent.onEvent(this, "event_target_click_shop_category1");

        } else if ("美容护肤".equals(name)) {
            MobclickAgent.onEvent(this, "event_target_click_shop_category2");

        } else if ("母婴用品".equals(name)) {
            MobclickAgent.onEvent(this, "event_target_click_shop_category3");

        } else if ("居家生活".equals(name)) {
            MobclickAgent.onEvent(this, "event_target_click_shop_category4");

        } else if ("进口美食".equals(name)) {
            MobclickAgent.onEvent(this, "event_target_click_shop_category5");
        }
    }

    @Override
    public void clickGoodsItem(GoodsFromServer goods) {
        MobclickAgent.onEvent(this, "event_shop_click_goods_item_from_main_page");

        GoodsDetailActivity_.newIntentBuilder(this).goodsId(goods.Goods_id).goodsName(goods.Name).start();
    }

    private BannerGoodsResult buildBannerResult(ArrayList<ShopBanner> data) {
        BannerGoodsResult bannerGoodsResult = new BannerGoodsResult();
        bannerGoodsResult.List = data;
        return bannerGoodsResult;
    }

    /**
     * Returns null for a null or empty list, so callers must check first. A divider row comes
     * before each goods item and none comes after the last one; three goods give [D, G1, D, G2, D,
     * G3], which is six rows.
     */
    private List<Object> buildGoodsItems(ArrayList<GoodsFromServer> goodsItems) {
        if (goodsItems == null || goodsItems.isEmpty()) return null;

        List<Object> items = new ArrayList<>();
        items.add(new RecyclerViewType(2).setDividerAttr(createGoodsDivider()));

        int n = goodsItems.size();
        for (int i = 0; i < n; i++) {
            items.add(goodsItems.get(i));
            if (i != n - 1) {
                items.add(new RecyclerViewType(2).setDividerAttr(createGoodsDivider()));
            }
        }

        return items;
    }

    /**
     * Each call returns a new DividerAttr that is 10 dp high; at a density of 3.0 the height is 30
     * px.
     */
    private DividerAttr createGoodsDivider() {
        DividerAttr dividerAttr = new DividerAttr();
        dividerAttr.customImageResId = R.drawable.v2_news_split_line;
        dividerAttr.height = (int) (10 * CCXUtil.getDensity(this));
        return dividerAttr;
    }

    /**
     * Reads mainPage, so it must only run after showMainPageData has stored a page. The scroll
     * listener calls it only when mainPage is non-null. It sends the first page's ids together
     * with the user id.
     */
    @Background
    public void loadRemainGoods() {
        String url = SystemSettingManager.getUrlByKey("Get_shop_mainpage2");
        userMethod.setRootUrl(url);

        Response<ShopMainPage> response =
                userMethod.getMainPageRemainGoods(UserUtil.getCurrentUserID(), mainPage.getFirstPageIds());
        showRemainGoods(response);
    }

    @UiThread
    void showRemainGoods(Response<ShopMainPage> shopMainPageResponse) {
        // A non-empty goods list is appended both to the adapter and to mainPage. A null response,
        // or a success with no goods, only removes the footer. An error code is reported first and
        // then the footer is removed, so the list stops waiting either way.
        if (shopMainPageResponse != null && shopMainPageResponse.Code == 0
                && shopMainPageResponse.getData() != null
                && shopMainPageResponse.getData().Goods_list != null
                && !shopMainPageResponse.getData().Goods_list.isEmpty()) {
            ArrayList<GoodsFromServer> goodsItems = shopMainPageResponse.getData().Goods_list;
            goodsAdapter.addItems(buildGoodsItems(goodsItems));
            mainPage.Goods_list.addAll(goodsItems);

        } else if (shopMainPageResponse == null || shopMainPageResponse.Code == 0) {
            goodsAdapter.removeFooter();
            goodsAdapter.notifyDataSetChanged();

        } else if (shopMainPageResponse != null) {
            ExceptionUtil.handleExceptionCode(shopMainPageResponse);

            goodsAdapter.removeFooter();
            goodsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * The banner and category rows are added even when there are no goods. The goods rows are
     * added only for a non-empty list, which avoids the null that buildGoodsItems returns.
     */
    public void showMainPageData(ShopMainPage mainPage) {
        this.mainPage = mainPage;
        goodsAdapter.addItem(buildBannerResult(mainPage.Banners));
        goodsAdapter.addItem(ShopCategory.getGoodsCategory(mainPage.covertCategoryArrayToMap()));

        if (mainPage.Goods_list != null && !mainPage.Goods_list.isEmpty()) {
            goodsAdapter.addItems(buildGoodsItems(mainPage.Goods_list));
        }
    }

    /**
     * super.clickRight runs first. btn1 and btn2 have their own actions; any other view id opens
     * the shopping cart.
     */
    @Override
    public void clickRight(View view) {
        super.clickRight(view);

        int id = view.getId();
        if (id == R.id.btn1) {
            MobclickAgent.onEvent(this, "event_shop_click_aq_from_main_page");
            FunctionGuideManager_.getInstance_(this).toFunctionNews(this, "Shop");

        } else if (id == R.id.btn2) {
            MobclickAgent.onEvent(this, "event_shop_click_my_order_from_main_page");
            MyOrderListActivity_.intent(this).start();

        } else {
            MobclickAgent.onEvent(this, "event_shop_click_cart_from_main_page");
            ShopCartActivity_.createIntentBuilder(this).start();

        }
    }
}
