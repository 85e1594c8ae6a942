/*
 * Fixes the Response wrapper's payload type to NewsCommentsResult in a concrete class.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.NewsCommentsResult;
import com.prinomex.bean.Response;

public class Response_NewsCommentsResult extends Response<NewsCommentsResult> {
   }
