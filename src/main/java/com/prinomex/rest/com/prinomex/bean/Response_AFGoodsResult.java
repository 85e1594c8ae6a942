package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.AFGoodsResult;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to AFGoodsResult for reflection after erasure.
 */
public class Response_AFGoodsResult extends Response<AFGoodsResult> {
}
