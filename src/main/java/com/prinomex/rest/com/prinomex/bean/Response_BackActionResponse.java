package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.BackActionResponse;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to BackActionResponse for reflection after erasure.
 */
public class Response_BackActionResponse extends Response<BackActionResponse> {
}
