/*
 * Holds a campaign summary and converts its selected goods into a Goods_id-to-amount map.
 */
package com.prinomex.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Campaign盘点概要
 */

public class ShopCampaignSummarizationResult{

    public int Total_amount;
    public String Total_price;
    public String Total_weight;
    ArrayList<SelectGoods> Select_goods;

    /**
     * Always returns a map, empty when Select_goods is null or empty; if a Goods_id repeats, its
     * last amount wins.
     */
    public HashMap<Long, Integer> convert(){
        HashMap<Long, Integer> result = new HashMap<>();

        if(Select_goods != null&& !Select_goods.isEmpty()){
            for(SelectGoods cartGoods:Select_goods){
                result.put(cartGoods.Goods_id, cartGoods.Amount);
            }
        }

        return result;
    }

}
