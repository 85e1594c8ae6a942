/*
 * Fixes the Response wrapper's payload type to a List of SubLocation.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.SubLocation;

import java.util.List;

public class Response_List_SubLocation extends Response<List<SubLocation>>{
}
