package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.XYQList;

/**
 * Named subclass pins the payload to XYQList for reflection after erasure.
 */
public class Response_XYQList extends Response<XYQList> {
}
