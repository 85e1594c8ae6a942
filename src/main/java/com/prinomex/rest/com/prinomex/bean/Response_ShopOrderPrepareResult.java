package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.ShopOrderPrepareResult;

/**
 * Named subclass pins the payload to ShopOrderPrepareResult for reflection after erasure.
 */
public class Response_ShopOrderPrepareResult extends Response<ShopOrderPrepareResult> {
}
