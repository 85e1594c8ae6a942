package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.IntStringBean;
import com.prinomex.bean.Response;

import java.util.ArrayList;

/**
 * Named subclass pins the payload to ArrayList<IntStringBean> for reflection after erasure.
 */
public class Response_ArrayList_IntStringBean extends Response<ArrayList<IntStringBean>> {
}
