package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.ShopCartGoodsResponse;

/**
 * Named subclass pins the payload to ShopCartGoodsResponse for reflection after erasure.
 */
public class Response_ShopCartGoodsResponse extends Response<ShopCartGoodsResponse> {
}
