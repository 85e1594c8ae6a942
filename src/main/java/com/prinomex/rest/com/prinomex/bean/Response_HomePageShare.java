package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.HomePageShare;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to HomePageShare for reflection after erasure.
 */
public class Response_HomePageShare extends Response<HomePageShare> {
}
