/*
 * Fixes the Response wrapper's payload type to FitnessReport in a concrete class.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.FitnessReport;
import com.prinomex.bean.Response;

public class Response_FitnessReport extends Response<FitnessReport>
{

}
