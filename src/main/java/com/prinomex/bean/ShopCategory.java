/*
 * Builds the fixed set of top-level shop categories, in a set order, each with a bundled icon
 * resource, and fills description and image from server data looked up by category name.
 */
package com.prinomex.bean;

import com.prinomex.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Prinomex Mall一级商品分类信息对象
 */

public class ShopCategory {

    public String Category;
    public String Description;
    public String Img;
    /**
     * Local drawable resource id, set from the fixed table rather than from the server.
     */
    public int imgResId;


    /**
     * 根据服务器返回数据格式化
     */
    public static List<ShopCategory> getGoodsCategory(Map<String, ShopCategory> categoryArrayMap) {
        // Names and icons are paired by index, so both arrays must keep the same length and order.
        String[] categoryList = {"全球精选", "营养保健", "美容护肤", "母婴用品","居家生活", "进口美食",};
        int[] resIdList = {R.drawable.icon_global_mall, R.drawable.icon_category_healthy, R.drawable.icon_categoty_cosmetology, R.drawable.icon_category_baby,R.drawable.icon_category_life, R.drawable.icon_category_food,};
        ShopCategory shopCategory;
        List<ShopCategory> shopCategoryList = new ArrayList<>();
        // Output order and membership come only from the fixed list: server categories not named
        // there are dropped, and named ones missing from the server keep a null Description and
        // Img.
        for (int i = 0, len = categoryList.length; i < len; ++i) {
            shopCategory = new ShopCategory();
            shopCategory.Category = categoryList[i];
            shopCategory.imgResId = resIdList[i];

            //从服务器返回结果拿取详细信息
            fillInfoFromServer(shopCategory, categoryArrayMap);
            shopCategoryList.add(shopCategory);
        }

        return shopCategoryList;
    }

    /**
     * A null map, or no entry for the name, leaves the category unchanged.
     */
    private static void fillInfoFromServer(ShopCategory shopCategory, Map<String, ShopCategory> categoryArrayMap) {
        String category = shopCategory.Category;
        if (categoryArrayMap != null) {
            ShopCategory siBean = categoryArrayMap.get(category);
            if (siBean != null) {
                shopCategory.Description = siBean.Description;
                shopCategory.Img = siBean.Img;
            }
        }
    }
}
