package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.BodyCondition;
import com.prinomex.old.bean.Response;

/**
 * Named subclass pins the payload to BodyCondition for reflection after erasure.
 */
public class Response_BodyCondition extends Response<BodyCondition>
{

}
