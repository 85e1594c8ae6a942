package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.WaitCommentGoodsResult;

/**
 * Named subclass pins the payload to WaitCommentGoodsResult for reflection after erasure.
 */
public class Response_WaitCommentGoodsResult extends Response<WaitCommentGoodsResult> {
}
