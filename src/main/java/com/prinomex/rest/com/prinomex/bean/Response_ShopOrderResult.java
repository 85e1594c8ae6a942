package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.ShopOrderResult;

/**
 * Named subclass pins the payload to ShopOrderResult for reflection after erasure.
 */
public class Response_ShopOrderResult extends Response<ShopOrderResult> {
}
