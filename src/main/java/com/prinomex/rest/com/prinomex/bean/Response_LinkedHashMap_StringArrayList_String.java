package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Named subclass pins the payload to LinkedHashMap<String, ArrayList<String>> for reflection after erasure.
 */
public class Response_LinkedHashMap_StringArrayList_String extends Response<LinkedHashMap<String, ArrayList<String>>> {
}
