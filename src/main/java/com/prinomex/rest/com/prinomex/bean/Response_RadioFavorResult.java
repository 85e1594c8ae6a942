package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.RadioFavorResult;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to RadioFavorResult for reflection after erasure.
 */
public class Response_RadioFavorResult extends Response<RadioFavorResult> {
}
