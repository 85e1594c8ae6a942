package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.RemainPoints;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to RemainPoints for reflection after erasure.
 */
public class Response_RemainPoints extends Response<RemainPoints> {
}
