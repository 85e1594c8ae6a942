package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.XYQSubComments;

/**
 * Named subclass pins the payload to XYQSubComments for reflection after erasure.
 */
public class Response_XYQSubComments extends Response<XYQSubComments> {
}
