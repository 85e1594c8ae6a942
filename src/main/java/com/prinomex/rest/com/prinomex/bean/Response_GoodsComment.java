package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.GoodsComment;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to GoodsComment for reflection after erasure.
 */
public class Response_GoodsComment extends Response<GoodsComment> {
}
