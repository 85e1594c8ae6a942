package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.ReplyList;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to ReplyList for reflection after erasure.
 */
public class Response_ReplyList extends Response<ReplyList> {
}
