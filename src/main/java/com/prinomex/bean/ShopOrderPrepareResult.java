/*
 * Holds the order-preparation result as public fields with no logic: the delivery address, ordered
 * goods, price and deduction strings, campaign and coupon data, points, and stock and goods
 * fields.
 */
package com.prinomex.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 下单页面请求结果
 */
public class ShopOrderPrepareResult {
    public ShopAddress Address;
    public ArrayList<ShopCartGoods> Order_goods;
    public String Final_price;
    public String Lg_price;
    public String Total_price;
    public String Total_deduction;
    public String Lg_deduction;
    public HashMap<String, String> Category_amount;
    public ArrayList<Coupon> Category_deduction;
    public ArrayList<CampaignComment> Campaign_comment;
    public ArrayList<String> Coupon_gift;
    public String Points_value;//积分折扣
    public int Points;
    public String Use_points;
    public int Stock;
    public long Goods_id;
    public int Amount;
    public String Name;
    public int Total_amount;
}
