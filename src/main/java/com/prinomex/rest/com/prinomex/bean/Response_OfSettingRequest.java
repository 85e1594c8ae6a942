package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.OfSettingRequest;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to OfSettingRequest for reflection after erasure.
 */
public class Response_OfSettingRequest extends Response<OfSettingRequest> {
}
