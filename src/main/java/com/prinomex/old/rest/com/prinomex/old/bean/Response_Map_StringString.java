package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.Response;

import java.util.Map;

/**
 * Named subclass keeps Map<String, String> readable through reflection after erasure.
 */
public class Response_Map_StringString extends Response<Map<String, String>>
{

}
