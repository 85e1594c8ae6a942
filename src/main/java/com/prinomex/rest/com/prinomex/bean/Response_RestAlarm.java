/*
 * Fixes the Response wrapper's payload type to RestAlarm in a concrete class.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.RestAlarm;

public class Response_RestAlarm extends Response<RestAlarm>
{

}
