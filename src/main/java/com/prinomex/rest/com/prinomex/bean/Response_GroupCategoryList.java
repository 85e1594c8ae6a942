package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.GroupCategoryList;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to GroupCategoryList for reflection after erasure.
 */
public class Response_GroupCategoryList extends Response<GroupCategoryList> {
}
