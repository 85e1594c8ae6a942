/*
 * Fixes the Response wrapper's payload type to a map from String to String.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;

import java.util.Map;

public class Response_Map_StringString extends Response<Map<String, String>>
{

}
