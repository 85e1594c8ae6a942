/*
 * Shows one product's details. After the views are bound, it builds a list backed by a
 * DelegateAdapter and fetches the product on a background thread. On the UI thread it then fills
 * the list in this order: banner images, text, detail image, and, when present, a header and the
 * recommended goods. It also sets up the bottom bar: cart count, tip, add-to-cart and buy. A
 * cart-amount event from the event bus sets cartChanged, and the reload for it waits until
 * onRestart. Banner taps open a full-screen TransferImage viewer, and its callbacks restart the
 * banner autoplay and keep the banner page in step.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.AddCartGoodsRequest;
import com.prinomex.bean.DividerAttr;
import com.prinomex.bean.GoodsDetail;
import com.prinomex.bean.GoodsDetailText;
import com.prinomex.bean.GoodsFromServer;
import com.prinomex.bean.GoodsHeadPlace;
import com.prinomex.bean.RecyclerViewType;
import com.prinomex.bean.Response;
import com.prinomex.ccxinterface.GoodsItemClickListener;
import com.prinomex.event.CCXEvent;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.ui.adapter.DelegateAdapter;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.hitomi.tilibrary.TransferImage;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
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
 * Implements GoodsItemClickListener for taps on recommended goods, and TransferImage.a and
 * TransferImage.b for the viewer's dismiss and page-change callbacks.
 */
@EActivity(R.layout.activity_ccx_goods_detail)
public class GoodsDetailActivity extends BaseActivity implements GoodsItemClickListener, TransferImage.a, TransferImage.b {

    @RestService
    UserMethod userMethod;

    @Bean
    CCXRestErrorHandler restErrorHandler;

    /**
     * The product key sent with the detail request and the add-to-cart request, and passed on to
     * the comment, Q&A and order screens; onNewIntent replaces it.
     */
    @Extra
    long goodsId;

    /**
     * Serves only as the first action-bar title; once the detail loads, the server's Name replaces
     * it.
     */
    @Extra
    String goodsName = "商品详情";

    @ViewById
    RecyclerView recyclerView;

    @ViewById
    TextView cartNumView;

    @ViewById
    TextView tipView;

    @ViewById
    View addToCartView;

    @ViewById
    View saleView;

    @ViewById
    View placeView;

    /**
     * Rebuilt on each initRecyclerView call, so every new product gets a fresh viewer with its
     * listeners attached.
     */
    private TransferImage transferImage;
    /**
     * Null until the first successful load; isAvailable and seeBigImage read it.
     */
    private GoodsDetail goodsDetail;
    private DelegateAdapter adapter;
    /**
     * Item index checked by the scroll listener; 0 means the product has no recommendations.
     */
    private int recommendPosition;
    /**
     * Set by the event bus and cleared in onRestart once the reload has started.
     */
    private boolean cartChanged = false;

    @Override
    protected void initViews() {
        eventBus.register(this);
    }

    @Override
    protected void releaseResources() {
        eventBus.unregister(this);
    }

    /**
     * Only records the change; the reload happens in onRestart, when this screen comes back to the
     * front.
     */
    public void onEvent(CCXEvent.GeneralEvent event) {
        if (event == CCXEvent.GeneralEvent.EVENT_SHOP_CART_AMOUNT_CHANGED) {
            cartChanged = true;
        }
    }

    /**
     * The error handler is attached before the first request, so failures from it go through
     * restErrorHandler.
     */
    @AfterViews
    protected void afterViews() {
        MobclickAgent.onEvent(this, "event_shop_goods_detail_total");
        userMethod.setRestErrorHandler(restErrorHandler);
        setupActionBar(goodsName, true, R.drawable.icon_text_comment, -1, -1, false);
        initRecyclerView();
        loadingDialog.show();
        loadGoodsDetail();
    }

    /**
     * Both conditions must hold: for example, a Status of any non-empty value with Stock 0 still
     * returns false and hides the buy button.
     */
    private boolean isAvailable() {
        return !TextUtils.isEmpty(goodsDetail.Status) && goodsDetail.Stock > 0;
    }

    /**
     * Shows a different product in this same instance: the id and name are read straight from the
     * new intent, and the list is rebuilt with a new adapter, so rows from the previous product
     * are gone before the reload.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        goodsId = intent.getLongExtra("goodsId", 0L);
        goodsName = intent.getStringExtra("goodsName");
        setActionBarTitle(goodsName);
        initRecyclerView();
        loadingDialog.show();
        loadGoodsDetail();
    }

    /**
     * Each call replaces both the adapter and the viewer; the scroll listener shows placeView only
     * while the first visible row sits at recommendPosition.
     */
    private void initRecyclerView() {
        adapter = new DelegateAdapter(this);
        transferImage = TransferImage.a(this);
        transferImage.setDismissListener(this);
        transferImage.setPageChangeListener(this);
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                int index = layoutManager.findFirstVisibleItemPosition();
                // The non-zero check stops placeView from showing at the top of a product with no
                // recommendations, because index 0 is also the first row.
                boolean showStatus = recommendPosition != 0 && index == recommendPosition;
                placeView.setVisibility(showStatus ? View.VISIBLE : View.GONE);
            }
        });
    }

    /**
     * Both background calls share userMethod and change its root URL before each request. The lock
     * keeps another task from switching the URL between setRootUrl and the call.
     */
    @Background
    void loadGoodsDetail() {
        synchronized (userMethod) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Get_goods_detail"));
            onGoodsDetailLoaded(userMethod.getGoodsDetail(UserUtil.getCurrentUserID(), goodsId));
        }
    }

    /**
     * Returns early once the activity is destroyed, so a late response never touches views. A null
     * result only dismisses the dialog; a non-zero Code goes to ExceptionUtil.
     */
    @UiThread
    void onGoodsDetailLoaded(Response<GoodsDetail> result) {
        if (isActivityIsDestroyed()) {
            return;
        }
        loadingDialog.dismiss();
        if (result != null && result.Code == 0 && result.getData() != null) {
            goodsDetail = result.getData();
            setActionBarTitle(goodsDetail.Name);
            // Clearing first means a reload from onRestart or onNewIntent replaces the rows
            // instead of adding a second copy.
            adapter.getItems().clear();
            adapter.addItem(goodsDetail.getGoodsImages());
            adapter.addItem(goodsDetail.getGoodsDetailText());
            adapter.addItem(goodsDetail.getGoodsDetailImage());
            // This is the index of the last item before the header is added. For example, with
            // items at 0, 1 and 2 the size is 3, so the value is 2.
            recommendPosition = goodsDetail.hasRecommend() ? adapter.getItems().size() - 1 : 0;
            if (goodsDetail.hasRecommend()) {
                adapter.addItem(new GoodsHeadPlace());
                adapter.addItems(buildGoodsList(goodsDetail.Recomm_list));
            }
            cartNumView.setText(goodsDetail.getCartNum());
            // An empty Status shows only the tip. Otherwise add-to-cart is always shown, and buy
            // is shown only when isAvailable also sees stock.
            if (TextUtils.isEmpty(goodsDetail.Status)) {
                tipView.setVisibility(View.VISIBLE);
                addToCartView.setVisibility(View.GONE);
                saleView.setVisibility(View.GONE);
            } else {
                tipView.setVisibility(View.GONE);
                saleView.setVisibility(isAvailable() ? View.VISIBLE : View.GONE);
                addToCartView.setVisibility(View.VISIBLE);
            }
        } else if (result != null) {
            ExceptionUtil.handleExceptionCode(result);
        }
    }

    @Override
    public void clickRight(View view) {
        MobclickAgent.onEvent(this, "event_shop_click_comment_from_goods_detail");
        GoodsCommentActivity_.createIntentBuilder(this).goodsId(goodsId).start();
    }

    public void showBannerImages(int index, List<ImageView> imageViewList, List<String> imagePathUrls) {
        MobclickAgent.onEvent(this, "event_shop_click_banner_from_goods_detail");
        // The banner stops turning while the full-screen viewer is open. d() and onRestart resume it.
        adapter.stopAutoPlay();
        new TransferImage.Builder(this).b(-1).a(imageViewList).b(imagePathUrls).a(index).a(transferImage).a();
    }

    /**
     * Needs goodsDetail from a successful load; it passes on the detail image's html for the
     * full-page viewer.
     */
    public void seeBigImage(View view) {
        MobclickAgent.onEvent(this, "event_shop_click_see_big_image");
        GoodsImageViewer_.intentBuilder(this).html(goodsDetail.getGoodsDetailImage().html).start();
    }

    /**
     * Shows the dialog on the UI thread before the background call; onAddToCartResult dismisses
     * it.
     */
    public void addToShoppingCart(View view) {
        loadingDialog.show();
        addToCart();
    }

    /**
     * Uses the same lock on userMethod as loadGoodsDetail, for the same setRootUrl-then-call
     * pairing.
     */
    @Background
    void addToCart() {
        MobclickAgent.onEvent(this, "event_shop_click_add_to_cart_from_goods_detail");
        AddCartGoodsRequest request = new AddCartGoodsRequest();
        request.ID = UserUtil.getCurrentUserID();
        request.Goods_id = goodsId;
        synchronized (userMethod) {
            userMethod.setRootUrl(SystemSettingManager.getUrlByKey("Post_add_cart_goods"));
            onAddToCartResult(userMethod.addCartGoods(request));
        }
    }

    /**
     * On success it bumps the shown count without reloading. An empty label becomes "1"; "3"
     * becomes "4".
     */
    @UiThread
    void onAddToCartResult(Response<Object> result) {
        if (isActivityIsDestroyed()) {
            return;
        }
        loadingDialog.dismiss();
        if (result != null && result.Code == 0) {
            String value = cartNumView.getText().toString();
            if (TextUtils.isEmpty(value)) {
                cartNumView.setText("1");
            } else {
                int num = Integer.valueOf(value);
                cartNumView.setText(String.valueOf(num + 1));
            }
        } else if (result != null) {
            ExceptionUtil.handleExceptionCode(result);
        }
    }

    public void toAQ(View view) {
        MobclickAgent.onEvent(this, "event_shop_click_to_g_aq_from_goods_detail");
        AQBeforeSaleActivity_.intent(this).goodsId(goodsId).start();
    }

    /**
     * Shows a fixed explanation of the two delivery methods in a dialog; nothing is fetched.
     */
    public void toDeliveryDes(View view) {
        String message = "全球精选的商品有海外直邮和保税国内发货两种方式：\n\n海外直邮是由专人在海外直接代购，通过国际快递将商品直接寄送到消费者手中的一种发货方式。商品100%采自国外，但是由于距离较远一般需要一至两个礼拜的发货时间。\n\n保税国内发货是在商品已经被预先代购进口的情况下，存储在国内保税区，消费者下单后将会由保税区发货寄送到消费者手中。送货时间相对较短。";
        new CCXDialog(this, null, R.drawable.icon_text_known, message, true).show();
    }

    public void sale(View view) {
        MobclickAgent.onEvent(this, "event_shop_click_i_buy_from_goods_detail");
        OrderConfirmActivity_.intentBuilder(this).goodsId(goodsId).start();
    }

    /**
     * The tapped view's tag must hold the GoodsDetailText row, which supplies the campaign id.
     */
    public void goActivity(View view) {
        MobclickAgent.onEvent(this, "event_shop_click_to_campaign_from_goods_detail");
        GoodsDetailText goodsDetailText = (GoodsDetailText) view.getTag();
        ShoppingCampaignActivity_.intentBuilder(this).campaignId(goodsDetailText.Campaign_id).start();
    }

    public void toShoppingCar(View view) {
        MobclickAgent.onEvent(this, "event_shop_click_cart_from_goods_detail");
        ShopCartActivity_.createIntentBuilder(this).start();
    }

    /**
     * Puts a divider row between goods but none after the last one. For example, 3 goods give 5
     * entries: good, divider, good, divider, good. Returns null for null or empty input.
     */
    private List<Object> buildGoodsList(ArrayList<GoodsFromServer> data) {
        if (data == null || data.isEmpty()) {
            return null;
        }
        List<Object> objectData = new ArrayList<>();
        int size = data.size();
        for (int i = 0; i < size; i++) {
            objectData.add(data.get(i));
            if (i != size - 1) {
                objectData.add(new RecyclerViewType(2).setDividerAttr(buildDividerAttr()));
            }
        }
        return objectData;
    }

    /**
     * The height is 10 dp converted to pixels; at a density of 2.0 it is 20 px.
     */
    private DividerAttr buildDividerAttr() {
        DividerAttr dividerAttr = new DividerAttr();
        dividerAttr.customImageResId = R.drawable.v2_news_split_line;
        dividerAttr.height = (int) (10 * CCXUtil.getDensity(this));
        return dividerAttr;
    }

    /**
     * Stops the banner from turning while the screen is hidden.
     */
    @Override
    protected void onPause() {
        super.onPause();
        adapter.stopAutoPlay();
    }

    /**
     * Resumes the banner and reloads only if the cart changed while another screen was in front.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        adapter.startAutoPlay();
        if (cartChanged) {
            loadingDialog.show();
            loadGoodsDetail();
            cartChanged = false;
        }
    }

    /**
     * Opens the detail screen for the tapped recommended item, passing its id and name.
     */
    @Override
    public void clickGoodsItem(GoodsFromServer goodsFromServer) {
        MobclickAgent.onEvent(this, "event_shop_click_goods_from_goods_detail");
        GoodsDetailActivity_.newIntentBuilder(this).goodsId(goodsFromServer.Goods_id).goodsName(goodsFromServer.Name).start();
    }

    /**
     * When the full-screen viewer is showing, back closes it instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (transferImage != null && transferImage.isShown()) {
            transferImage.b();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void d() {
        adapter.startAutoPlay();
    }

    /**
     * Keeps the banner on the page the viewer was turned to.
     */
    @Override
    public void a(int position) {
        adapter.setCurrentBanner(position);
    }

}
