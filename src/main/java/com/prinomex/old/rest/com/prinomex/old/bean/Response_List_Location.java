package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.Location;

import java.util.List;

/**
 * Named subclass pins the payload to List<Location> for reflection.
 */
public class Response_List_Location extends Response<List<Location>>{
}
