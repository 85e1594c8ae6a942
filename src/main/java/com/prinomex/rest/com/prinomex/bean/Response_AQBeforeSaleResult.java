package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.AQBeforeSaleResult;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to AQBeforeSaleResult for reflection after erasure.
 */
public class Response_AQBeforeSaleResult extends Response<AQBeforeSaleResult> {
}
