package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.MyXYQHome;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to MyXYQHome for reflection after erasure.
 */
public class Response_MyXYQHome extends Response<MyXYQHome> {
}
