/*
 * Fixes the Response wrapper's payload type to BodyCondition in a concrete class.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.BodyCondition;
import com.prinomex.bean.Response;

public class Response_BodyCondition extends Response<BodyCondition>
{

}
