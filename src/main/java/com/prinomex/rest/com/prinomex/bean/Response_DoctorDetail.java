package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.DoctorDetail;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to DoctorDetail for reflection after erasure.
 */
public class Response_DoctorDetail extends Response<DoctorDetail> {
}
