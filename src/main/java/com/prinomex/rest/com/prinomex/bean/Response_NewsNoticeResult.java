/*
 * Fixes the Response wrapper's payload type to NewsNoticeResult in a concrete class.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.NewsNoticeResult;
import com.prinomex.bean.Response;

public class Response_NewsNoticeResult extends Response<NewsNoticeResult> {
}
