package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.UserInfoResult;

/**
 * Named subclass pins the payload to UserInfoResult for reflection after erasure.
 */
public class Response_UserInfoResult extends Response<UserInfoResult> {
}
