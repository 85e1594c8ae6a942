/*
 * Fixes the Response wrapper's payload type to the dao FitnessLevel in a concrete class.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.dao.FitnessLevel;

public class Response_FitnessLevel extends Response<FitnessLevel>{
}
