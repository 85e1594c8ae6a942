/*
 * Fixes the Response wrapper's payload type to NewsSettingResponse in a concrete class.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.NewsSettingResponse;
import com.prinomex.bean.Response;

public class Response_NewsSettingResponse extends Response<NewsSettingResponse> {
}
