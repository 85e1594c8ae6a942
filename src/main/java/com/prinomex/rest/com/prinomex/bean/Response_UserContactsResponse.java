package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.UserContactsResponse;

/**
 * Named subclass pins the payload to UserContactsResponse for reflection after erasure.
 */
public class Response_UserContactsResponse extends Response<UserContactsResponse> {
}
