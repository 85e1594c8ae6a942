/*
 * Builds the request sent to prepare an order, for either one goods item or a list of selected
 * goods, always tagged with the current user's id, plus the points mode and coupon options.
 */
package com.prinomex.bean;

import com.prinomex.util.UserUtil;

import java.util.ArrayList;

/**
 * 准备下单请求对象
 */

public class ShopOrderPrepareRequest {
    /**
     * Use_points modes: "A" auto, "" not used, "X" used.
     */
    public static final String USE_TYPE_AUTO = "A";
    public static final String USE_TYPE_NOT_USE = "";
    public static final String USE_TYPE_USE = "X";

    public long ID;
    public ArrayList<SelectGoods> Goods_list;
    /**
     * Default only for instances made with new; both factories overwrite it with their argument,
     * even a null one.
     */
    public String Use_points = USE_TYPE_AUTO;
    public ArrayList<Coupon> Coupons;
    public String Force_coupon;

    /**
     * Parameter ID is the goods id; request.ID is set separately to the current user. The amount
     * is fixed at 1.
     */
    public static ShopOrderPrepareRequest getOneGoodsRequest(long ID, String Use_points,ArrayList<Coupon> coupons,String forceCoupon){
        ShopOrderPrepareRequest request = new ShopOrderPrepareRequest();

        request.ID = UserUtil.getCurrentUserID();
        request.Goods_list = new ArrayList<>();

        SelectGoods selectGoods = new SelectGoods();
        selectGoods.Goods_id = ID;
        selectGoods.Amount = 1;

        request.Goods_list.add(selectGoods);

        request.Use_points = Use_points;

        request.Coupons = coupons;
        request.Force_coupon = forceCoupon;
        return request;
    }

    public static ShopOrderPrepareRequest getManyGoodsRequest(ArrayList<SelectGoods> selectGoodsList, String Use_points,ArrayList<Coupon> coupons,String forceCoupon) {
        ShopOrderPrepareRequest request = new ShopOrderPrepareRequest();

        request.ID = UserUtil.getCurrentUserID();
        // The list is stored by reference, so later changes to it show in the request.
        request.Goods_list = selectGoodsList;
        request.Use_points = Use_points;

        request.Coupons = coupons;
        request.Force_coupon = forceCoupon;

        return request;
    }
}
