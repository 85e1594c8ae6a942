package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.Tips;

/**
 * Named subclass pins the payload to Tips for reflection after erasure.
 */
public class Response_Tips extends Response<Tips> {
}
