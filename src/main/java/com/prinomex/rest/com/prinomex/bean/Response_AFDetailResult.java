package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.AFDetailResult;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to AFDetailResult for reflection after erasure.
 */
public class Response_AFDetailResult extends Response<AFDetailResult> {
}
