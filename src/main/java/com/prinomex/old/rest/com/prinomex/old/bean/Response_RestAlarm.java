package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.Response;
import com.prinomex.old.bean.RestAlarm;

/**
 * Fixes RestAlarm as the type argument in the superclass signature.
 */
public class Response_RestAlarm extends Response<RestAlarm>
{

}
