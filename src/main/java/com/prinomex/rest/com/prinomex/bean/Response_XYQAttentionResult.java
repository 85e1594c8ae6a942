package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.XYQAttentionResult;

/**
 * Named subclass pins the payload to XYQAttentionResult for reflection after erasure.
 */
public class Response_XYQAttentionResult extends Response<XYQAttentionResult> {
}
