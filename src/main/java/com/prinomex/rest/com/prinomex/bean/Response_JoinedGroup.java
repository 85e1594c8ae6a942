package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.JoinedGroup;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to JoinedGroup for reflection after erasure.
 */
public class Response_JoinedGroup extends Response<JoinedGroup> {
}
