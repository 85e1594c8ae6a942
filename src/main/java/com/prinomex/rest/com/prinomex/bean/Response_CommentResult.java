package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.CommentResult;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to CommentResult for reflection after erasure.
 */
public class Response_CommentResult extends Response<CommentResult> {
}
