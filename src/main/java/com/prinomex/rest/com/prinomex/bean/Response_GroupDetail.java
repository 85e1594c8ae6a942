package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.GroupDetail;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to GroupDetail for reflection after erasure.
 */
public class Response_GroupDetail extends Response<GroupDetail> {
}
