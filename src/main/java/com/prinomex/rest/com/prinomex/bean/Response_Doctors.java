package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Doctors;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to Doctors for reflection after erasure.
 */
public class Response_Doctors extends Response<Doctors> {
}
