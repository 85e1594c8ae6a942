/*
 * Fixes the Response wrapper's payload type to a List of dao Location.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.dao.Location;

import java.util.List;

public class Response_List_Location extends Response<List<Location>>{
}
