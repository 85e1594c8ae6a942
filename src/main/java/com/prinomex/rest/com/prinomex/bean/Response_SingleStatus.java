package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.SingleStatus;

/**
 * Named subclass pins the payload to SingleStatus for reflection after erasure.
 */
public class Response_SingleStatus extends Response<SingleStatus> {
}
