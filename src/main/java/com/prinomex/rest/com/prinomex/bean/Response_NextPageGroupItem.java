package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.NextPageGroupItem;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to NextPageGroupItem for reflection after erasure.
 */
public class Response_NextPageGroupItem extends Response<NextPageGroupItem> {
}
