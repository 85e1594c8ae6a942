package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.AFListResult;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to AFListResult for reflection after erasure.
 */
public class Response_AFListResult extends Response<AFListResult> {
}
