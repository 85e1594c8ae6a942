package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.HomeAndTime;
import com.prinomex.old.bean.Response;

/**
 * Named subclass keeps HomeAndTime readable via getGenericSuperclass after erasure.
 */
public class Response_HomeAndTime extends Response<HomeAndTime>
{

}
