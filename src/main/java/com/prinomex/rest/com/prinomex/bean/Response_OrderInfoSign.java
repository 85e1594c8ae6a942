package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.OrderInfoSign;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to OrderInfoSign for reflection after erasure.
 */
public class Response_OrderInfoSign extends Response<OrderInfoSign> {
}
