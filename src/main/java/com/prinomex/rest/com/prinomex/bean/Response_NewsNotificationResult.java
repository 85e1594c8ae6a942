/*
 * Fixes the Response wrapper's payload type to NewsNotificationResult in a concrete class.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.NewsNotificationResult;
import com.prinomex.bean.Response;

public class Response_NewsNotificationResult extends Response<NewsNotificationResult> {
}
