package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.OrderDetailResult;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to OrderDetailResult for reflection after erasure.
 */
public class Response_OrderDetailResult extends Response<OrderDetailResult> {
}
