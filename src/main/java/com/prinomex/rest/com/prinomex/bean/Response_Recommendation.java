/*
 * Fixes the Response wrapper's payload type to Recommendation in a concrete class.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Recommendation;
import com.prinomex.bean.Response;

public class Response_Recommendation extends Response<Recommendation>
{
}
