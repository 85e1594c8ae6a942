package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;

import java.util.Map;

/**
 * Named subclass pins the payload to Map<String, Object> for reflection after erasure.
 */
public class Response_Map_StringObject extends Response<Map<String, Object>> {
}
