package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Fans;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to Fans for reflection after erasure.
 */
public class Response_Fans extends Response<Fans> {
}
