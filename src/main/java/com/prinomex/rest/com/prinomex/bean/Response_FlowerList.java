package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.FlowerList;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to FlowerList for reflection after erasure.
 */
public class Response_FlowerList extends Response<FlowerList> {
}
