/*
 * Fixes the Response wrapper's payload type to a map from String to Long.
 */
package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.bean.Response;

import java.util.Map;

public class Response_Map_StringLong extends Response<Map<String, Long>>
{

}
