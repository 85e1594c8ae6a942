package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.NewsCommentsResult;
import com.prinomex.old.bean.Response;

/**
 * Fixes NewsCommentsResult as the payload type in the superclass signature.
 */
public class Response_NewsCommentsResult extends Response<NewsCommentsResult> {
   }
