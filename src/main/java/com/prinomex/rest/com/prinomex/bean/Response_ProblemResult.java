package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.ProblemResult;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to ProblemResult for reflection after erasure.
 */
public class Response_ProblemResult extends Response<ProblemResult> {
}
