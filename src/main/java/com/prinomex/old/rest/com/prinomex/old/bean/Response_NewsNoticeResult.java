package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.NewsNoticeResult;
import com.prinomex.old.bean.Response;

/**
 * Concrete subclass keeps NewsNoticeResult readable via getGenericSuperclass after erasure.
 */
public class Response_NewsNoticeResult extends Response<NewsNoticeResult> {
}
