package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.Recommendation;
import com.prinomex.old.bean.Response;

/**
 * Named subclass pins the payload to Recommendation despite generic erasure.
 */
public class Response_Recommendation extends Response<Recommendation>
{
}
