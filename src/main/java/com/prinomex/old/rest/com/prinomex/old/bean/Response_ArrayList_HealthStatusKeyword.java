/*
 * Binds the generic Response wrapper to an ArrayList of HealthStatusKeyword as one concrete class.
 */
package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.HealthStatusKeyword;
import com.prinomex.bean.Response;

import java.util.ArrayList;

public class Response_ArrayList_HealthStatusKeyword extends Response<ArrayList<HealthStatusKeyword>>
{

}
