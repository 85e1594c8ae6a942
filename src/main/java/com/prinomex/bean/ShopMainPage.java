/*
 * Holds shop home-page data, which is banners, a first page of goods and categories, and derives a
 * name-keyed category map and a comma-joined id list from it.
 */
package com.prinomex.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 购物车首页信息
 */
public class ShopMainPage {

    public ArrayList<ShopBanner> Banners;
    public ArrayList<GoodsFromServer> Goods_list;
    public ArrayList<ShopCategory> Categories;

    //将Categories转换为Map<String, ShopCategory>便于获取
    public Map<String, ShopCategory> covertCategoryArrayToMap() {
        // Returns null when Categories is null; ShopCategory.getGoodsCategory accepts that. A
        // repeated Category name keeps its last entry.
        if (Categories == null) return null;
        Map<String, ShopCategory> categoryArrayMap = new HashMap<>();
        for (ShopCategory siBean : Categories) {
            categoryArrayMap.put(siBean.Category, siBean);
        }
        return categoryArrayMap;
    }

    /**
     * Example: goods ids 5, 8 and 13 give "5,8,13"; no goods gives "".
     */
    public String getFirstPageIds() {

        String ids = "";

        if(Goods_list != null && !Goods_list.isEmpty()){
            for(GoodsFromServer goodsFromServer:Goods_list){
                long goodId = goodsFromServer.Goods_id;
                ids += TextUtils.isEmpty(ids)?goodId+"":","+goodId;
            }
        }

        return ids;
    }

    /**
     * Exactly 10 goods is taken as a full page, so another may follow.
     */
    public boolean hasNextPage() {
        return Goods_list != null && Goods_list.size() == 10;
    }
}
