package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.FitnessReport;
import com.prinomex.old.bean.Response;

/**
 * Concrete subclass records FitnessReport as the payload type despite erasure.
 */
public class Response_FitnessReport extends Response<FitnessReport>
{

}
