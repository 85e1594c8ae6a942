package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to Object for reflection after erasure.
 */
public class Response_Object extends Response<Object> {
}
