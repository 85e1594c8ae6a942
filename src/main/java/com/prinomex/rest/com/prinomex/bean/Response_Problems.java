package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Problems;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to Problems for reflection after erasure.
 */
public class Response_Problems extends Response<Problems> {
}
