package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.LikeRadio;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to LikeRadio for reflection after erasure.
 */
public class Response_LikeRadio extends Response<LikeRadio> {
}
