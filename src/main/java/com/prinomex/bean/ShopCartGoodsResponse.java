/*
 * Wraps the shopping-cart response and turns its goods into rows for a list screen, then keeps the
 * selection of goods and of per-country group headers in step. setUpUIData must run first, on a
 * non-empty cart, because it builds the country-keyed goods lists and header objects that the
 * group methods read and computes the valid-goods total. Goods are invalid when Stock is 0 or
 * Status is empty; the all-selected and group checks skip them. Selection lives in each goods'
 * UISelected, and amounts in UIAmount, with -1 falling back to Amount.
 */
package com.prinomex.bean;

import android.text.TextUtils;

import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.util.CCXUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 集合数据
 */

public class ShopCartGoodsResponse implements Serializable {

    public ArrayList<ShopCartGoods> Cart_goods;
    public int Total_amount;
    public String Final_price;
    public String Total_price;
    public String Total_deduction;
    public ArrayList<String> Coupon_comment;
    //将campagin coupon集合转化为hashMap
    private HashMap<String, CampaignComment> campaignCommentHashMap;
    public String Hash;
    public ArrayList<CampaignComment> Campaign_comment;
    //购物车分组数据
    private LinkedHashMap<String, ArrayList<ShopCartGoods>> groupGoods;
    /**
     * Header object for each country, filled by setUpUIData and read by the group selection
     * methods.
     */
    private HashMap<String, ShopCartCountryGroup> groupHashMap;
    /**
     * Sum of Amount over valid goods, computed only by setUpUIData.
     */
    private int totalGoodsCount;

    public boolean isEmpty() {
        return Cart_goods == null || Cart_goods.isEmpty();
    }

    /**
     * Returns a flat row list: each new country adds its header, then its goods, with a divider
     * before every further goods item of a country already seen. Example: goods A(X), B(X), C(Y)
     * give [header X, A, divider, B, header Y, C]. Returns null for an empty cart and then leaves
     * the group maps unbuilt.
     */
    public ArrayList<Object> setUpUIData() {
        //数据预处理
        convertCampaignCommentMap();

        if (Cart_goods != null && !Cart_goods.isEmpty()) {

            //按Country分组数据
            groupGoods = new LinkedHashMap<>();
            groupHashMap = new HashMap<>();
            ArrayList<Object> recyclerViewData = new ArrayList<Object>();
            int len = Cart_goods.size();
            ArrayList<ShopCartGoods> goodsList = null;
            ShopCartCountryGroup lastGroup = null;

            totalGoodsCount = 0;

            // True while the current group has no valid goods yet; it is checked when the group is
            // closed.
            boolean lastGroupNoValidGoods = true;
            //循环归纳每个集合各自的商品
            for (int i = 0; i < len; i++) {
                ShopCartGoods item = Cart_goods.get(i);
                item.setUIAmount(item.UIAmount);
                // Only an exact "X" from the server starts a goods item as selected.
                item.setUISelected("X".equals(item.Selected));
                String country = item.Post_country;

                if (groupGoods.containsKey(country)) {
                    goodsList = groupGoods.get(country);
                    recyclerViewData.add(createDivider());
                } else {
                    //上组数据
                    if (recyclerViewData.size() > 0 && recyclerViewData.get(recyclerViewData.size() - 1) instanceof RecyclerViewType) {
                        recyclerViewData.remove(recyclerViewData.size() - 1);
                    }

                    //上一组所有的商品都失效
                    if (lastGroup != null && lastGroupNoValidGoods) {
                        lastGroup.hasValidGoods = false;
                    }

                    //之前不存在这个国家集合
                    ShopCartCountryGroup group = fillGroupInfo(item);
                    lastGroup = group;
                    //保存一份数据
                    groupHashMap.put(country, group);
                    recyclerViewData.add(group);
                    //创建新的goods保存变量
                    goodsList = new ArrayList<>();
                    groupGoods.put(country, goodsList);
                    lastGroupNoValidGoods = true;
                }

                //添加到界面的数据变量
                recyclerViewData.add(item);
                //保存一份数据
                goodsList.add(item);

                //判断该商品是否失效
                if (!isOffShelvesGoods(item)) {
                    // Adds the server Amount, not UIAmount, so later quantity edits do not change
                    // this total.
                    totalGoodsCount += item.Amount;
                    lastGroupNoValidGoods = false;
                }

            }

            //最后一组所有的商品都失效
            if (lastGroup != null && lastGroupNoValidGoods) {
                lastGroup.hasValidGoods = false;
            }

            return recyclerViewData;

        }

        return null;
    }

    /**
     * Height is the value from CCXUtil.getDensity times 2, truncated to an int; for example, 1.5
     * gives 3.
     */
    private RecyclerViewType createDivider() {
        RecyclerViewType recyclerViewType = new RecyclerViewType(RecyclerViewType.TYPE_DIVIDER);
        DividerAttr dividerAttr = new DividerAttr();
        dividerAttr.height = (int) (CCXUtil.getDensity(CCXApplication.getInstance()) * 2);
        dividerAttr.color = CCXApplication.getInstance().getResources().getColor(R.color.black);
        dividerAttr.customImageResId = R.drawable.v2_splitline;
        recyclerViewType.setDividerAttr(dividerAttr);
        return recyclerViewType;
    }

    /**
     * Header data comes from the first goods item of the country. Campaign fields are filled only
     * when a campaign comment exists for that country.
     */
    private ShopCartCountryGroup fillGroupInfo(ShopCartGoods item) {
        ShopCartCountryGroup group = new ShopCartCountryGroup();
        group.setCountry(item.Post_country);
        group.countryFlag = item.Country_img;
        String country = item.Post_country;
        if (campaignCommentHashMap != null && campaignCommentHashMap.containsKey(country)) {
            CampaignComment campaignComment = campaignCommentHashMap.get(country);
            group.couponTitle = campaignComment.Campaign_comment;
            group.Campaign_id = campaignComment.Campaign_id;
            group.Campaign_status = campaignComment.Campaign_status;
        }
        return group;
    }

    /**
     * Stock 0 or a null or empty Status makes a goods item invalid; a negative Stock still counts
     * as valid.
     */
    public boolean isOffShelvesGoods(ShopCartGoods goods) {

        return goods.Stock == 0 || TextUtils.isEmpty(goods.Status);
    }

    /**
     * Keys comments by Campaign_country, and the last comment for a repeated country wins. With no
     * comments the map is not rebuilt, so it stays null on the first call.
     */
    private void convertCampaignCommentMap() {
        if (Campaign_comment != null && !Campaign_comment.isEmpty()) {
            campaignCommentHashMap = new HashMap<>();

            for (CampaignComment comment : Campaign_comment) {
                campaignCommentHashMap.put(comment.Campaign_country, comment);
            }
        }
    }


    /**
     * Intended for the row list from setUpUIData: header and divider rows are skipped, and each
     * goods item reverts to its server amount and selection.
     */
    public void resetGoodsAmount(List<Object> list) {
        if (list != null && !list.isEmpty()) {
            for (Object o : list) {
                if (o instanceof ShopCartGoods) {
                    ShopCartGoods shopCartGoods = (ShopCartGoods) o;
                    shopCartGoods.reset();
                }
            }
        }
    }

    //返回商品状态
    public ArrayList<ShopCartGoodsStatus> getShopCartGoodsStatus() {
        // Includes invalid goods too, unlike getSelectGoods; returns null for an empty cart.
        if (Cart_goods != null && !Cart_goods.isEmpty()) {
            ArrayList<ShopCartGoodsStatus> result = new ArrayList<>();
            for (ShopCartGoods cartGoods : Cart_goods) {
                ShopCartGoodsStatus status = new ShopCartGoodsStatus();
                status.Amount = (cartGoods.UIAmount == -1) ? cartGoods.Amount : cartGoods.UIAmount;
                status.Selected = cartGoods.UISelected;
                status.Goods_id = cartGoods.Goods_id;
                result.add(status);
            }

            return result;
        }

        return null;
    }

    //获得当前已经选择卡车中的的商品
    public ArrayList<SelectGoods> getSelectGoods() {
        // Returns null for an empty cart, but an empty list when no valid goods item is selected.
        if (Cart_goods != null && !Cart_goods.isEmpty()) {
            ArrayList<SelectGoods> result = new ArrayList<>();
            for (ShopCartGoods cartGoods : Cart_goods) {
                if (!isOffShelvesGoods(cartGoods) && cartGoods.isSelected()) {
                    SelectGoods selectGoods = new SelectGoods();
                    selectGoods.Amount = cartGoods.UIAmount == -1 ? cartGoods.Amount : cartGoods.UIAmount;
                    selectGoods.Goods_id = cartGoods.Goods_id;
                    result.add(selectGoods);
                }
            }

            return result;
        }

        return null;
    }

    /**
     * Marks invalid goods as well; getSelectGoods and the all-selected checks ignore them anyway.
     * Group headers are not updated here.
     */
    public void checkedAll() {
        if (Cart_goods != null && !Cart_goods.isEmpty()) {
            for (ShopCartGoods cartGoods : Cart_goods) {
                cartGoods.setUISelected(true);
            }

        }
    }

    public void unCheckedAll() {
        if (Cart_goods != null && !Cart_goods.isEmpty()) {
            for (ShopCartGoods cartGoods : Cart_goods) {
                cartGoods.setUISelected(false);
            }
        }
    }

    /**
     * True only when at least one valid goods item exists and every valid one is selected, so a
     * cart holding only invalid goods gives false.
     */
    public boolean isCheckedAll() {
        if (Cart_goods != null && !Cart_goods.isEmpty()) {
            boolean isThereValidGoods = false;
            for (ShopCartGoods cartGoods : Cart_goods) {
                if (isOffShelvesGoods(cartGoods)) {
                    continue;
                }

                if (!cartGoods.isSelected()) {
                    return false;
                }

                isThereValidGoods = true;
            }

            //有有效的商品，并且都被选择
            return isThereValidGoods;

        }

        return false;
    }

    /**
     * After toggling, the country header is recomputed so it matches the goods under it.
     */
    public void checkOneGoods(ShopCartGoods cartGoods) {
        //失效商品点击无效
        if (isOffShelvesGoods(cartGoods)) {
            return;
        }

        //切换状态
        cartGoods.setUISelected(!cartGoods.isSelected());

        toggleSelectGroup(cartGoods);
    }

    /**
     * Same rule as isCheckedAll, limited to one country. Requires setUpUIData to have built
     * groupGoods, and a country that is absent from it throws NullPointerException.
     */
    public boolean groupIsSelectAll(String country) {
        ArrayList<ShopCartGoods> goodsList = groupGoods.get(country);

        boolean isThereValidGoods = false;
        for (ShopCartGoods goods : goodsList) {
            if (isOffShelvesGoods(goods)) {
                continue;
            }

            if (!goods.isSelected()) {
                return false;
            }
            isThereValidGoods = true;
        }

        return isThereValidGoods;
    }


    /**
     * Changes only the header flag; the goods under it keep their selection.
     */
    public void checkedGroup(String country, boolean selected) {
        ShopCartCountryGroup group = groupHashMap.get(country);
        group.isSelect = selected;
    }

    /**
     * A group with no valid goods stays unselected even when isSelected is true.
     */
    public void letGroupChecked(boolean isSelected) {
        for (String key : groupHashMap.keySet()) {
            ShopCartCountryGroup group = groupHashMap.get(key);
            group.isSelect = isSelected && hasValidGoods(key);
        }
    }

    /**
     * True as soon as one goods item in the country is valid.
     */
    public boolean hasValidGoods(String country) {
        ArrayList<ShopCartGoods> goodsList = groupGoods.get(country);
        for (ShopCartGoods goods : goodsList) {
            if (isOffShelvesGoods(goods)) {
                continue;
            }

            return true;
        }

        return false;
    }

    /**
     * Recomputes the header of the goods' country from its goods, rather than flipping it.
     */
    public void toggleSelectGroup(ShopCartGoods cartGoods) {
        String country = cartGoods.Post_country;
        checkedGroup(country, groupIsSelectAll(country));
    }

    /**
     * Recomputes every header, for use after goods were changed in bulk, for example by
     * checkedAll.
     */
    public void toggleGroupChecked() {
        for (String key : groupHashMap.keySet()) {
            ShopCartCountryGroup group = groupHashMap.get(key);
            group.isSelect = groupIsSelectAll(key);
        }
    }

    /**
     * Skips invalid goods, and leaves the country header unchanged.
     */
    public void selectAllGoodsInOneGroup(String country, boolean selected) {
        ArrayList<ShopCartGoods> goodsList = groupGoods.get(country);
        for (ShopCartGoods goods : goodsList) {
            if (isOffShelvesGoods(goods)) {
                continue;
            }

            goods.setUISelected(selected);
        }
    }

    /**
     * Example: valid goods with amounts 2 and 3 plus an invalid one with 5 give 5. The value is as
     * of the last setUpUIData call.
     */
    public int getValidGoodsAmount() {
        return totalGoodsCount;
    }
}
