package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.AddArticleRequest;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to AddArticleRequest for reflection after erasure.
 */
public class Response_AddArticleRequest extends Response<AddArticleRequest> {
}
