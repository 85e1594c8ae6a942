/*
 * Drives an order confirmation screen. It sends a prepare request for either one goods id or a
 * list of selected goods, renders the returned address, goods, gifts, points, coupons, freight and
 * final price, and then submits the order. Network calls run on a background thread and hand their
 * responses to UI-thread callbacks, which first check that the activity is still alive. Changing
 * the points switch or the coupon selection rebuilds the prepare request from the shared flags and
 * re-renders every section, while a new address only redraws the address block. Submitting reuses
 * the last prepare request and result, so a successful prepare must have run first.
 */
package com.prinomex.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.CampaignComment;
import com.prinomex.bean.Coupon;
import com.prinomex.bean.Response;
import com.prinomex.bean.SelectGoods;
import com.prinomex.bean.ShopAddress;
import com.prinomex.bean.ShopCartGoods;
import com.prinomex.bean.ShopOrderPrepareRequest;
import com.prinomex.bean.ShopOrderPrepareResult;
import com.prinomex.bean.ShopOrderRequest;
import com.prinomex.bean.ShopOrderResult;
import com.prinomex.manager.SystemSettingManager;
import com.prinomex.rest.CCXRestErrorHandler;
import com.prinomex.rest.UserMethod;
import com.prinomex.secure.SecureUtils;
import com.prinomex.ui.custom.CCXDialog;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.ExceptionUtil;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.DynamicCalculationTextView;
import com.prinomex.widget.ToastMaster;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.rest.spring.annotations.RestService;

@EActivity(R.layout.activity_order_confim)
public class OrderConfirmActivity extends BaseActivity{

    /**
     * A non-zero value selects the single-goods prepare request; zero means the request is built
     * from goodsList instead.
     */
    @Extra
    long oneGoodsId;
    @Extra
    ArrayList<SelectGoods> goodsList;

    @RestService
    UserMethod userRestService;
    @Bean
    CCXRestErrorHandler errorHandler;

    @ViewById(R.id.addressLayout)
    protected LinearLayout addressLayout;

    @ViewById
    protected View noAddressView;

    @ViewById(R.id.tv_name)
    protected TextView addressName;

    @ViewById(R.id.tv_phone)
    protected TextView addressPhone;

    @ViewById(R.id.tv_address)
    protected TextView addressText;

    @ViewById(R.id.cardID)
    protected TextView cardIdText;


    @ViewById(R.id.manyGoodsLayout)
    protected FrameLayout manyGoodsLayout;

    @ViewById(R.id.goods1)
    protected ImageView goods1Image;

    @ViewById(R.id.goods1_num)
    protected TextView goods1NumText;

    @ViewById(R.id.goods2)
    protected ImageView goods2Image;

    @ViewById(R.id.goods2_num)
    protected TextView goods2NumText;

    @ViewById(R.id.total_num)
    protected TextView totalNumText;

    @ViewById(R.id.oneGoodsLayout)
    protected View oneGoodsLayout;

    @ViewById(R.id.giftLayout)
    protected LinearLayout giftLayout;

    @ViewById(R.id.giftCouponLayout)
    protected LinearLayout giftCouponLayout;

    @ViewById
    protected TextView creditText;

    @ViewById
    protected ImageView creditSwitchImage;

    @ViewById(R.id.couponAmount)
    protected TextView couponAmount;

    @ViewById(R.id.totalGoods)
    protected TextView totalPrice;

    @ViewById(R.id.coupons)
    protected TextView couponsText;

    @ViewById(R.id.freight)
    protected TextView freightText;

    @ViewById(R.id.freightLayout)
    protected LinearLayout freightLayout;

    @ViewById
    protected TextView pointsDeduction;

    @ViewById(R.id.bottom)
    protected RelativeLayout bottomLayout;

    @ViewById(R.id.tip)
    protected DynamicCalculationTextView finalPrice;

    @ViewById(R.id.sale)
    protected Button saleButton;

    /**
     * Set once the address editor has been opened automatically for a missing ID card number, so
     * later renders only show the hint text.
     */
    private boolean idCardPrompted = false;

    /**
     * Address returned through onActivityResult; while it is null, prepareResult.Address is used
     * wherever an address is needed.
     */
    private ShopAddress selectedAddress;
    /**
     * Coupons returned by the coupon picker; null until then, in which case buildOrderRequest
     * falls back to the coupons in the prepare result.
     */
    private ArrayList<Coupon> selectedCoupons;
    /**
     * Last successful prepare response; the render methods and buildOrderRequest all read it, so
     * they must run only after onPrepareResult has stored it.
     */
    private ShopOrderPrepareResult prepareResult;

    /**
     * Points flag sent with each prepare request. It starts as "A", and switchCredit sets it to ""
     * when the switch shows on or to "X" when it shows off.
     */
    private String creditFlag = "A";
    /**
     * Coupon flag sent with prepare requests; it stays empty until the coupon picker returns a
     * result, then becomes "X".
     */
    private String couponFlag = "";
    /**
     * Kept so that buildOrderRequest can copy its Force_coupon, Goods_list and ID into the order
     * request.
     */
    private ShopOrderPrepareRequest prepareRequest;


    @AfterViews
    public void afterViews() {
        setupActionBar("订单确认", true, -1, -1, -1, false);

        userRestService.setRestErrorHandler(errorHandler);
        userRestService.setRootUrl(SystemSettingManager.getUrlByKey("Post_order_prepare"));
        // The dialog shown here is dismissed in onPrepareResult on the UI thread.
        loadingDialog.show();
        loadPrepareData();
    }


    @Background
    void loadPrepareData(){
        // Example: opened with oneGoodsId 42 gives a single-goods request, and opened with
        // oneGoodsId 0 plus a goods list gives a many-goods request. Both carry the current
        // creditFlag, selectedCoupons and couponFlag, so calling this again after a flag changes
        // reprices the order.
        if(oneGoodsId != 0){
            prepareRequest = ShopOrderPrepareRequest.getOneGoodsRequest(oneGoodsId,
                    creditFlag, selectedCoupons, couponFlag);
        }else{
            prepareRequest = ShopOrderPrepareRequest.getManyGoodsRequest(goodsList,
                    creditFlag, selectedCoupons, couponFlag);
        }
        // Runs on a background thread; the response, which may be null, is passed to the UI-thread
        // callback.
        Response<ShopOrderPrepareResult> result = userRestService.postOrderConfirm(prepareRequest);
        onPrepareResult(result);
    }

    @UiThread
    void onPrepareResult(Response<ShopOrderPrepareResult> result){
        // A response can arrive after the screen has closed; in that case no views or dialogs are
        // touched.
        if(isActivityIsDestroyed()){
            return;
        }
        loadingDialog.dismiss();
        // Code 0 stores the data and renders every section. A null response only dismisses the
        // dialog and leaves the page as it was.
        if(result != null && result.Code == 0){
            prepareResult = result.getData();
            renderOrderPage();
        }else if(result != null){
            showPrepareError(result);
        }

    }

    /**
     * Shared by prepare and order-creation failures, so the goods name is read from whichever data
     * type the response carries. It stays empty when Data is null or of another type.
     */
    private void showPrepareError(Response result){
        String goodsName = "";
        if(result.Data != null && result.Data instanceof ShopOrderPrepareResult){
            goodsName = ((ShopOrderPrepareResult)result.Data).Name;
        }else if(result.Data != null && result.Data instanceof ShopOrderResult){
            goodsName = ((ShopOrderResult)result.Data).Name;
        }

        // Codes 244, 243 and 242 show a warning and close the screen. Multi-goods orders
        // (oneGoodsId 0) name the goods in the message, while single-goods orders use a fixed
        // text. Any other code is passed to ExceptionUtil.
        if(result.Code == 244){
            showToastLong(oneGoodsId == 0 ?
                    "商品【" + goodsName + "】为已下架商品,不能参与本次购买哦":
                    "该商品已经下架，不能购买哦", ToastMaster.TYPE_WARN);
            finish();
        }else if(result.Code == 243){
            showToastLong(oneGoodsId == 0 ?
                            "商品【" + goodsName + "】为缺货商品,不能参与本次购买哦":
                            "该商品目前是缺货状态，暂不能购买哦"
                    , ToastMaster.TYPE_WARN);
            finish();
        }else if(result.Code == 242){
            showToastLong(oneGoodsId == 0 ?
                            "商品【" + goodsName + "】的预定数量超出了其库存数量":
                            "该商品目前是缺货状态，暂不能购买哦"
                    , ToastMaster.TYPE_WARN);
            finish();
        }else {
            ExceptionUtil.handleExceptionCode(result);
        }
    }

    /**
     * Each section reads prepareResult; of these methods only renderFinalPrice checks it for null.
     */
    private void renderOrderPage(){
        renderAddress();
        renderGoods();
        renderGifts();
        renderCredit();
        renderCoupon();
        renderSummary();
        renderFinalPrice();
    }

    private void renderAddress(){
        findViewById(R.id.addressDetail).setVisibility(View.VISIBLE);
        // A locally chosen address wins over the one in the prepare response. The tag lets
        // modifyAddress find the address currently shown.
        ShopAddress currentAdress = selectedAddress == null ? prepareResult.Address : selectedAddress;
        addressLayout.setTag(currentAdress);
        // An address without a name counts as absent, so the add-address view is shown instead.
        if(currentAdress == null || TextUtils.isEmpty(currentAdress.Name)){
            addressLayout.setVisibility(View.GONE);
            noAddressView.setVisibility(View.VISIBLE);
        }else {
            addressLayout.setVisibility(View.VISIBLE);
            noAddressView.setVisibility(View.GONE);
            addressName.setText(currentAdress.Name);
            addressPhone.setText(currentAdress.Phone_no);
            addressText.setText(currentAdress.getWholeAddress());
            boolean isEmpty = TextUtils.isEmpty(currentAdress.IDCard_No);
            // Ask only once to complete the ID card number of the address
            if(isEmpty && !idCardPrompted){
                cardIdText.setText("身份证:未填写，点击补全");
                showToastLong("您需要先补全收货地址信息，才能继续购物哦！", ToastMaster.TYPE_WARN);
                // Request code 1000 routes the editor's result to onActivityResult, which redraws
                // this block with the returned address.
                ShopAddressSetActivity_.intentBuilder(this).
                        address(currentAdress).startForResult(1000);
                idCardPrompted = true;
            }else if(isEmpty){
                cardIdText.setText("身份证:未填写，点击补全");
            }else{
                // The stored number is encrypted and is decrypted only for display;
                // buildOrderRequest later re-encrypts the text of this view.
                cardIdText.setText("身份证:" + SecureUtils.decrypt(currentAdress.IDCard_No));
            }

        }
    }


    /**
     * Reads the address from the tag set in renderAddress. The View argument is unused, so the
     * dialogs in goPay call this with null. Both this method and addAddress use request code 1000.
     */
    public void modifyAddress(View v){
        MobclickAgent.onEvent(this, "event_shop_click_m_address_from_o_c");
        ShopAddress address = (ShopAddress) addressLayout.getTag();
        AddressManagerActivity_.intentBuilder(this).fromOrderConfirm(true).addressId(address.Address_id).startForResult(1000);
    }

    public void addAddress(View v){
        MobclickAgent.onEvent(this, "event_shop_click_add_address_from_o_c");
        ShopAddressSetActivity_.intentBuilder(this).startForResult(1000);
    }

    private void renderGoods(){
        // An empty or null list hides both goods layouts, a single item shows the detailed row,
        // and two or more show the thumbnail strip.
        ArrayList<ShopCartGoods> goodsList = prepareResult.Order_goods;
        if(goodsList ==null || goodsList.isEmpty()){
            manyGoodsLayout.setVisibility(View.GONE);
            oneGoodsLayout.setVisibility(View.GONE);
        }else if(goodsList.size() == 1){
            showOneGoods();
        }else{
            showManyGoods();
        }
    }

    private void showOneGoods(){
        oneGoodsLayout.setVisibility(View.VISIBLE);
        oneGoodsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toGoodsDetail();
            }
        });
        manyGoodsLayout.setVisibility(View.GONE);

        ArrayList<ShopCartGoods> goodsList = prepareResult.Order_goods;
        ShopCartGoods goods = goodsList.get(0);
        oneGoodsLayout.setTag(goods);
        bindGoodsInfo(goods);
        bindGoodsPrice(goods);
    }

    private void bindGoodsInfo(ShopCartGoods goods){
        ImageView thumbnail = (ImageView) oneGoodsLayout.findViewById(R.id.goods_url);
        TextView description = (TextView) oneGoodsLayout.findViewById(R.id.des);
        TextView subDescription = (TextView) oneGoodsLayout.findViewById(R.id.spec);
        description.setText(goods.Name);
        subDescription.setText(goods.Model);
        Glide.with(this).load(goods.Img)
                .apply(new RequestOptions().placeholder(R.drawable.icon_goods_place)).into(thumbnail);
    }

    /**
     * Splits the price string on dots into an integer part and a fraction. Example: Price "128.5"
     * with Amount 3 shows "128" and ".5 x3", and Price "128" with Amount 1 shows "128" and ".00".
     */
    private void bindGoodsPrice(ShopCartGoods goods){
        TextView price = (TextView) oneGoodsLayout.findViewById(R.id.price);
        TextView change = (TextView) oneGoodsLayout.findViewById(R.id.change);
        String priceStr = goods.Price;
        if(!TextUtils.isEmpty(priceStr)){
            String[] groups = priceStr.split("\\.");
            price.setText(groups[0]);
            if(groups.length > 1){
                change.setText("." + groups[1] + formatAmountSuffix(goods));
            }else {
                change.setText(".00"+ formatAmountSuffix(goods));
            }
        }else{
            price.setText("");
            change.setText("");
        }
    }

    /**
     * An amount of 1 gets no suffix, while Amount 2, for example, gives " x2".
     */
    private String formatAmountSuffix(ShopCartGoods goods){
        int amount = goods.Amount;
        if(amount == 1){
            return "";
        }
        return " x" + amount;
    }

    /**
     * Only the first two goods get thumbnails. renderGoods calls this only when the list holds at
     * least two items, so get(1) is in range. The summary uses the list size as the number of
     * kinds and Total_amount as the piece count.
     */
    private void showManyGoods(){
        manyGoodsLayout.setVisibility(View.VISIBLE);
        oneGoodsLayout.setVisibility(View.GONE);
        ArrayList<ShopCartGoods> goodsList = prepareResult.Order_goods;
        ShopCartGoods goods1 = goodsList.get(0);
        ShopCartGoods goods2 = goodsList.get(1);
        bindGoodsThumb(goods1, goods1Image, goods1NumText);
        bindGoodsThumb(goods2, goods2Image, goods2NumText);

        showGoodsSummary(goodsList.size(), prepareResult.Total_amount);
    }

    private void bindGoodsThumb(ShopCartGoods goods, ImageView thumbnil, TextView numText){
        Glide.with(this).load(goods.Img).apply(
                new RequestOptions().placeholder(R.drawable.icon_goods_place)).into(thumbnil);
        numText.setText("x" + goods.Amount);
    }

    private void showGoodsSummary(int kindNum, int totalNum){
        // Example: 3 kinds totalling 5 pieces prints "共3种" on one line and "5件" on the next.
        totalNumText.setText("共" + kindNum + "种" + "\n" + totalNum + "件");
    }

    public void toGoodsUi(View v){
        CCXGoodsListActivity_.intent(this).fromOrderConfirm(true).
                goodsList(ShopCartGoods.covertList(prepareResult.Order_goods)).start();
    }

    /**
     * Checks the goodsList extra rather than the rendered goods. When the screen was opened
     * without a list it simply closes; otherwise it opens the detail page for the goods that
     * showOneGoods stored in the row's tag.
     */
    private void toGoodsDetail(){
        MobclickAgent.onEvent(this, "event_shop_click_to_goods_detail_from_o_c");
        if(goodsList ==null){
            finish();
        }else {
            ShopCartGoods goods = (ShopCartGoods)oneGoodsLayout.getTag();
            GoodsDetailActivity_.newIntentBuilder(this).goodsName(goods.Name).goodsId(goods.Goods_id).start();
        }
    }

    private void renderGifts(){
        ArrayList<String> giftCoupons = prepareResult.Coupon_gift;
        if(giftCoupons == null || giftCoupons.isEmpty()){
            giftLayout.setVisibility(View.GONE);
        }else{
            giftLayout.setVisibility(View.VISIBLE);
            // Cleared first so that re-renders after a reload do not duplicate gift rows.
            giftCouponLayout.removeAllViews();
            // A single gift gets a fixed row 54dp high, converted with the screen density (density
            // 2.0 gives 108 px) and centred vertically. Several gifts let the row wrap its
            // content.
            if(giftCoupons.size() == 1){
                giftCouponLayout.getLayoutParams().height =
                        (int) (54.0F * CCXUtil.getDensity(this));
                giftCouponLayout.setGravity(Gravity.CENTER_VERTICAL);
            }else{
                giftCouponLayout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            }
            for(String coupon : giftCoupons){
                TextView giftCoupon = (TextView)LayoutInflater.from(this).inflate(R.layout.item_gift_coupon,
                        giftCouponLayout, false);
                giftCoupon.setText(coupon);
                giftCouponLayout.addView(giftCoupon);
            }
        }
    }

    private void renderCredit(){
        findViewById(R.id.creditLayout).setVisibility(View.VISIBLE);
        creditText.setText(prepareResult.Points + "积分可用");
        // The switch state comes from the server's Use_points, not from creditFlag. The "on"/"off"
        // tag set here is what switchCredit and buildOrderRequest read.
        if(TextUtils.isEmpty(prepareResult.Use_points)){
            creditSwitchImage.setTag("off");
            creditSwitchImage.setImageResource(R.drawable.off);
        }else{
            creditSwitchImage.setTag("on");
            creditSwitchImage.setImageResource(R.drawable.on);
        }
    }

    public void toCredit(View v){
        MobclickAgent.onEvent(this, "event_shop_click_show_credit_aq_from_o_c");
        new CCXDialog(this, null, R.drawable.icon_text_known,
                "青禾用户可以使用青禾积分直接抵扣订单消费金额，最高可以抵扣订单应付款的一半。最低抵扣金额1元起。如果积分不够抵扣订单的一半金额，会尽量多的用掉您的所有积分进行抵扣。您也可以点击开关，关闭从而不使用积分抵扣本次消费应付金额。", true)
                .show();
    }

    public void switchCredit(View v){
        MobclickAgent.onEvent(this, "event_shop_click_switch_credit_btb_from_o_c");
        // The flag comes from the switch's current state rather than toggling creditFlag: on sends
        // "" and off sends "X". The page is then redrawn from the new prepare result, which
        // decides the new switch state.
        boolean isOpen = "on".equals(creditSwitchImage.getTag());
        if(isOpen){
            creditFlag = "";
        }else{
            creditFlag = "X";
        }
        loadingDialog.show();
        loadPrepareData();
    }

    private void renderCoupon(){
        findViewById(R.id.couponLayout).setVisibility(View.VISIBLE);
        // The count shown is the number of Category_deduction coupons in the prepare response, or
        // "0张" when there are none.
        ArrayList<Coupon> coupons = prepareResult.Category_deduction;
        if(coupons == null || coupons.isEmpty()){
            couponAmount.setText("0张");
        }else{
            couponAmount.setText(coupons.size() + "张");
        }
    }

    public void selectCoupon(View v){
        MobclickAgent.onEvent(this, "event_shop_click_to_s_c_from_o_c");
        // Request code 1001 returns the chosen coupons to onActivityResult. The picker receives
        // the current coupons and the category amount.
        SelectCouponActivity_.intentBuilder(this).
                coupons(prepareResult.Category_deduction)
                .categoryAmount(prepareResult.Category_amount).startForResult(1001);
    }


    private void renderSummary(){
        findViewById(R.id.summary).setVisibility(View.VISIBLE);
        renderFreight();
        renderTotalPrice();
        renderPointsDeduction();
    }

    private void renderFreight(){
        String freight = prepareResult.Lg_price;
        ArrayList<CampaignComment> campaignRules = prepareResult.Campaign_comment;
        // An empty freight or exactly "0.00" shows free shipping and hides the campaign rows; any
        // other string, even "0.0", is shown as a price.
        if(TextUtils.isEmpty(freight) || "0.00".equals(freight)){
            freightText.setText("包邮");
            freightLayout.setVisibility(View.GONE);
        }else{
            freightText.setText("￥" + freight);
            if(campaignRules == null || campaignRules.isEmpty()){
                freightLayout.setVisibility(View.GONE);
            }else{
                // Cleared before refilling, because every reload renders this section again.
                freightLayout.removeAllViews();
                freightLayout.setVisibility(View.VISIBLE);
                for(CampaignComment campaignRule : campaignRules){
                    addFreightRow(campaignRule.Campaign_desc,
                            campaignRule.Lg_deduction, freightLayout);
                }
            }
        }
    }

    private void renderTotalPrice(){
        totalPrice.setText("￥" + prepareResult.Total_price);
        ArrayList<Coupon> coupons = prepareResult.Category_deduction;
        if(coupons == null || coupons.isEmpty()){
            couponsText.setVisibility(View.GONE);
        }else{
            couponsText.setVisibility(View.VISIBLE);
            String couponSummary = "";
            String originSummary = "";
            // Example: coupons (A, 10) and (B, 5) give "优惠券(A)：-￥10.00" followed by a newline and
            // "优惠券(B)：-￥5.00". The newline is added only once couponSummary already holds text,
            // and ".00" is appended to Coupon_deduction as given.
            for(Coupon coupon : coupons){
                originSummary = "优惠券(" + coupon.Coupon_category + ")：-￥" + coupon.Coupon_deduction + ".00";
                if(!TextUtils.isEmpty(couponSummary)){
                    originSummary = "\n" + originSummary;
                }
                couponSummary += originSummary;
            }
            couponsText.setText(couponSummary);

        }
    }

    private void renderPointsDeduction(){
        // Only a Use_points value of "X" shows Points_value; any other value shows a zero
        // deduction.
        if("X".equals(prepareResult.Use_points)){
            pointsDeduction.setText("积分抵扣：-￥" + prepareResult.Points_value);
        }else{
            pointsDeduction.setText("积分抵扣：-￥0.00");
        }
    }


    /**
     * The row is inflated against freightLayout for its layout params but added to parent. The
     * only caller passes freightLayout for both, and the value is shown with the prefix "：-￥".
     */
    private void addFreightRow(String freight, String value, ViewGroup parent){
        View freightRow = LayoutInflater.from(this).inflate(R.layout.item_freight_activity,
                freightLayout, false);
        TextView freightText = (TextView) freightRow.findViewById(R.id.label);
        TextView valueText = (TextView) freightRow.findViewById(R.id.value);
        freightText.setText(freight);
        valueText.setText("：-￥" + value);
        parent.addView(freightRow);
    }

    private void renderFinalPrice(){
        if(prepareResult != null){
            bottomLayout.setVisibility(View.VISIBLE);
            finalPrice.setText("实付款：￥" + prepareResult.Final_price);
        }else{
            bottomLayout.setVisibility(View.GONE);
        }
    }

    public void goPay(View v){
        MobclickAgent.onEvent(this, "event_shop_click_to_pay_from_o_c");
        // The checks run in order. A missing address or empty Address field only shows a warning;
        // an empty phone or ID card number offers to edit the address through modifyAddress; only
        // a complete address reaches the confirmation dialog, whose OK button submits the order.
        ShopAddress currentAdress = selectedAddress == null ? prepareResult.Address : selectedAddress;
        if(currentAdress == null || TextUtils.isEmpty(currentAdress.Address)){
            showToastLong("请点击页面上方添加地址去设置一个收货地址哦", ToastMaster.TYPE_WARN);
        }else if(TextUtils.isEmpty(currentAdress.Phone_no)){
            new CCXDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyAddress(null);
                }
            },"当前地址您还没有设置收件人手机号码哦,点击确定前往设置", false).show();
        }else if(TextUtils.isEmpty(currentAdress.IDCard_No)){
            new CCXDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    modifyAddress(null);
                }
            },"您还没有设定收件人身份证号哦！进口海淘商品代购直邮，中国海关会需要依据消费者身份证号进行清关审查，请务必填写和收件人姓名吻合的身份证号！身份证号将会加密保存，请您放心。", false).show();
        } else{
            new CCXDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadingDialog.show();
                    submitOrder();
                }
            }, "请再次确认收货信息:\n收件人:" + currentAdress.Name +
                    "\n手机号:" + currentAdress.Phone_no + "\n\n" + cardIdText.getText().toString()
                    + "\n\n" + currentAdress.getWholeAddress(), false).show();
        }

    }

    @Background
    void submitOrder(){
        ShopOrderRequest request = buildOrderRequest();
        // The root URL is switched to order creation here and back to prepare afterwards.
        // loadPrepareData itself never sets a URL.
        userRestService.setRootUrl(SystemSettingManager.getUrlByKey("Post_order_creation"));
        Response<ShopOrderResult> result = userRestService.postOrderCreate(request);
        userRestService.setRootUrl(SystemSettingManager.getUrlByKey("Post_order_prepare"));
        onOrderSubmitted(result);
    }

    @UiThread
    void onOrderSubmitted(Response<ShopOrderResult> result){
        if(isActivityIsDestroyed()){
            return;
        }
        loadingDialog.dismiss();
        // On success it opens the payment screen with the created order and closes this one.
        // Failures use the same handling as prepare, including closing the screen for codes 242 to
        // 244.
        if(result != null && result.Code == 0){
            MobclickAgent.onEvent(this, "event_shop_click_to_pay_success_from_o_c");
            OrderPaymentActivity_.newIntentBuilder(this).orderResult(result.getData()).start();
            finish();
        }else if(result != null){
            showPrepareError(result);
        }
    }

    private ShopOrderRequest buildOrderRequest(){
        ShopOrderRequest orderRequest = new ShopOrderRequest();
        ShopAddress address = selectedAddress == null ? prepareResult.Address : selectedAddress;
        orderRequest.Address = address.cloneNew();
        orderRequest.Address.ID = UserUtil.getCurrentUserID();
        // The ID card number is recovered from the displayed text by removing the "身份证:" prefix
        // and then encrypted again, so it reflects what renderAddress last displayed.
        orderRequest.Address.IDCard_No = SecureUtils.encrypt(cardIdText.getText().toString().replace("身份证:", ""));
        // Coupons picked by the user win over the ones in the prepare response.
        orderRequest.Coupons = selectedCoupons == null ?
                prepareResult.Category_deduction : selectedCoupons;
        orderRequest.Force_coupon = prepareRequest.Force_coupon;
        orderRequest.Goods_list = prepareRequest.Goods_list;
        orderRequest.ID = prepareRequest.ID;
        // Points use follows the switch tag: "on" sends "X" and anything else sends an empty
        // string. The tag is set by renderCredit, so a page must already have been rendered.
        String paymentUsePointsFlag = creditSwitchImage.getTag().equals("on") ? "X" : "";
        orderRequest.Use_points = paymentUsePointsFlag;

        return orderRequest;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1000: address edited or selected, 1001: coupons selected
        if(requestCode == 1000 && resultCode == RESULT_OK){
            // A returned address only redraws the address block. No new prepare request is made,
            // so prices stay as last loaded.
            selectedAddress = (ShopAddress)data.getSerializableExtra("address");
            renderAddress();
        }else if(requestCode == 1001 && resultCode == RESULT_OK){
            // A coupon choice sets couponFlag to "X" and reloads the prepare data, so every total
            // is repriced with the chosen coupons.
            selectedCoupons = (ArrayList<Coupon>) data.getSerializableExtra("coupons");
            couponFlag = "X";
            loadingDialog.show();
            loadPrepareData();
        }
    }
}
