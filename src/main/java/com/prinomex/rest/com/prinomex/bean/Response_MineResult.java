package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.MineResult;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to MineResult for reflection after erasure.
 */
public class Response_MineResult extends Response<MineResult> {
}
