package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.NewsCollectionsResult;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to NewsCollectionsResult for reflection after erasure.
 */
public class Response_NewsCollectionsResult extends Response<NewsCollectionsResult> {
}
