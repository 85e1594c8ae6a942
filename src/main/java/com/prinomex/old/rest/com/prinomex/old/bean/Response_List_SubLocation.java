package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.Response;
import com.prinomex.old.bean.SubLocation;

import java.util.List;

/**
 * Named subclass keeps List<SubLocation> readable through reflection after erasure.
 */
public class Response_List_SubLocation extends Response<List<SubLocation>>{
}
