package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.ProblemDetails;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to ProblemDetails for reflection after erasure.
 */
public class Response_ProblemDetails extends Response<ProblemDetails> {
}
