package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.NewsSettingResponse;
import com.prinomex.old.bean.Response;

/**
 * Fixes NewsSettingResponse in the superclass signature so reflection sees it.
 */
public class Response_NewsSettingResponse extends Response<NewsSettingResponse> {
}
