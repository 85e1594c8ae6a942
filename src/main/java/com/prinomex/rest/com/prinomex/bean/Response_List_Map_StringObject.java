/*
 * Fixes the Response wrapper's payload type to a list of String-keyed maps.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;

import java.util.List;
import java.util.Map;

public class Response_List_Map_StringObject extends Response<List<Map<String, Object>>>
{
}
