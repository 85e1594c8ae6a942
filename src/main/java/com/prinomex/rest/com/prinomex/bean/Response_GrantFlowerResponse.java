package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.GrantFlowerResponse;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to GrantFlowerResponse for reflection after erasure.
 */
public class Response_GrantFlowerResponse extends Response<GrantFlowerResponse> {
}
