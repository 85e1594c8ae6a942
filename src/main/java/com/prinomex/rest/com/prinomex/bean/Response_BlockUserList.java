package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.BlockUserList;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to BlockUserList for reflection after erasure.
 */
public class Response_BlockUserList extends Response<BlockUserList> {
}
