package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.BannerNewsResult;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to BannerNewsResult for reflection after erasure.
 */
public class Response_BannerNewsResult extends Response<BannerNewsResult> {
}
