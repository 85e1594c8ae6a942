/*
 * Fixes the Response wrapper's payload type to HomeAndTime in a concrete class.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.HomeAndTime;
import com.prinomex.bean.Response;

public class Response_HomeAndTime extends Response<HomeAndTime>
{

}
