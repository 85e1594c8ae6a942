package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.MyCards;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to MyCards for reflection after erasure.
 */
public class Response_MyCards extends Response<MyCards> {
}
