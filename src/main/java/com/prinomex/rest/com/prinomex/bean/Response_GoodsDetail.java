package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.GoodsDetail;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to GoodsDetail for reflection after erasure.
 */
public class Response_GoodsDetail extends Response<GoodsDetail> {
}
