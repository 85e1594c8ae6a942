/*
 * Holds one page of goods for a campaign plus its descriptive strings, and can overlay cart
 * amounts onto those goods.
 */
package com.prinomex.bean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 购物车Campaign
 */

public class ShopCampaignResult{


    public String Criteria;

    public String Campaign_desc;

    public String Type;

    public String Validation;

    public ArrayList<ShopCampaignGoods> Goods_list;


    /**
     * Sets Amount and UIAmount from a Goods_id-to-amount map, such as the one from
     * ShopCampaignSummarizationResult.convert; goods missing from the map keep their values, and a
     * null or empty list or map changes nothing.
     */
    public void initNum(HashMap<Long, Integer> map){
        if(Goods_list != null && !Goods_list.isEmpty() && map != null && !map.isEmpty()){
            for(ShopCampaignGoods goods:Goods_list){
                if(map.containsKey(goods.Goods_id)){
                    goods.Amount = map.get(goods.Goods_id);
                    goods.UIAmount = goods.Amount;
                }
            }
        }
    }

    /**
     * A page of exactly 10 goods is taken as full, so another page may follow; fewer means the
     * end.
     */
    public boolean hasNextPage() {
        return Goods_list != null && Goods_list.size() == 10;
    }
}
