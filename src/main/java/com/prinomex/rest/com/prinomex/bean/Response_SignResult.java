package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.SignResult;

/**
 * Named subclass pins the payload to SignResult for reflection after erasure.
 */
public class Response_SignResult extends Response<SignResult> {
}
