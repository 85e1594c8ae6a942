package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.NewsNotificationResult;
import com.prinomex.old.bean.Response;

/**
 * Named subclass pins the payload to NewsNotificationResult despite erasure.
 */
public class Response_NewsNotificationResult extends Response<NewsNotificationResult> {
}
