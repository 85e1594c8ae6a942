package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.GroupOfList;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to GroupOfList for reflection after erasure.
 */
public class Response_GroupOfList extends Response<GroupOfList> {
}
