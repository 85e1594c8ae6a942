package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.ShopAddressResult;

/**
 * Named subclass pins the payload to ShopAddressResult for reflection after erasure.
 */
public class Response_ShopAddressResult extends Response<ShopAddressResult> {
}
