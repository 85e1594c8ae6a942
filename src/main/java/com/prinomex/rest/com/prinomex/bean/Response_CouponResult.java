package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.CouponResult;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to CouponResult for reflection after erasure.
 */
public class Response_CouponResult extends Response<CouponResult> {
}
