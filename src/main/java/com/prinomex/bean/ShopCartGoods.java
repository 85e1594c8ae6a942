/*
 * Holds one cart goods item as sent by the server, plus UI-side copies of its selected flag and
 * amount that the user can edit and later revert. The UI copies use sentinels: an empty or null
 * UISelected means unselected, and a UIAmount of -1 means unset. It can also convert a list of
 * cart goods into GoodsFromServer objects.
 */
package com.prinomex.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Prinomex Mall购物车商品信息对象
 */

public class ShopCartGoods implements Serializable {

    public String Status;
    public int Stock;
    public String Price;
    public String Tags;
    public String Country_img;
    public String Img;
    public long Goods_id;
    public String Post_country;
    public String Model;
    public String Name;
    public int Amount;
    public String Weight;
    public String Stock_des;


    /**
     * Selected state as sent by the server; setUpUIData counts only the exact value "X" as
     * selected.
     */
    public String Selected;
    //活动id
    public int activityId;

    public String Comment;
    public String Category;

    //标记该商品所属活动ID
    public int Campaign_id = -1;
    public boolean IsSelected;

    /**
     * "X" when selected, "" when not, as written by setUISelected.
     */
    public String UISelected;

    /**
     * -1 means the user has not set an amount, and readers fall back to Amount.
     */
    public int UIAmount = -1;

    /**
     * Null or "" both count as unselected.
     */
    public boolean isSelected() {
        return !TextUtils.isEmpty(UISelected);
    }

    public void setUISelected(boolean selected) {
        UISelected = selected ? "X" : "";
    }

    public void setUIAmount(int amount) {
        this.UIAmount = amount;
    }

    /**
     * Example: with Amount 3 and UIAmount -1 this returns 3; after setUIAmount(5) it returns 5.
     */
    public int getUIAmount() {
        return this.UIAmount == -1 ? Amount : UIAmount;
    }

    /**
     * Throws away UI edits by copying the server values back. Any non-empty Selected then counts
     * as selected, not only "X".
     */
    public void reset() {
        UIAmount = Amount;
        UISelected = Selected;
    }

    /**
     * Copies the server Amount, not UIAmount, and renames the country fields to the Madein fields.
     */
    private static GoodsFromServer convert(ShopCartGoods cartGoods) {
        GoodsFromServer goods = new GoodsFromServer();

        goods.Goods_id = cartGoods.Goods_id;
        goods.Madein_img = cartGoods.Country_img;
        goods.Madein = cartGoods.Post_country;
        goods.Tags = cartGoods.Tags;
        goods.Img = cartGoods.Img;
        goods.Model = cartGoods.Model;
        goods.Name = cartGoods.Name;
        goods.Price = cartGoods.Price;
        goods.Amount = cartGoods.Amount;

        return goods;
    }

    /**
     * Keeps input order; a null list throws NullPointerException.
     */
    public static ArrayList<GoodsFromServer> covertList(List<ShopCartGoods> cartGoodsList) {

        ArrayList<GoodsFromServer> result = new ArrayList<>();

        for (ShopCartGoods cartGoods : cartGoodsList) {
            result.add(convert(cartGoods));
        }

        return result;
    }
}
