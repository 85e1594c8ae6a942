package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.OrderResult;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to OrderResult for reflection after erasure.
 */
public class Response_OrderResult extends Response<OrderResult> {
}
