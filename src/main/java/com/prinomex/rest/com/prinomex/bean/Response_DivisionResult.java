package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.DivisionResult;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to DivisionResult for reflection after erasure.
 */
public class Response_DivisionResult extends Response<DivisionResult> {
}
