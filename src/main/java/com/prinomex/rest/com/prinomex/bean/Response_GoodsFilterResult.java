package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.GoodsFilterResult;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to GoodsFilterResult for reflection after erasure.
 */
public class Response_GoodsFilterResult extends Response<GoodsFilterResult> {
}
