package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.UserInfo;

/**
 * Named subclass pins the payload to UserInfo for reflection after erasure.
 */
public class Response_UserInfo extends Response<UserInfo> {
}
