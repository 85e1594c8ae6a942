package com.prinomex.ccxinterface;

import com.prinomex.bean.GoodsFromServer;

/**
 * A goods row was clicked.
 */
public interface GoodsItemClickListener {
    public void clickGoodsItem(GoodsFromServer goods);
}
