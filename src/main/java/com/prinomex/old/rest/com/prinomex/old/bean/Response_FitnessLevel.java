package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.FitnessLevel;

/**
 * Fixes the type argument to FitnessLevel in the superclass signature.
 */
public class Response_FitnessLevel extends Response<FitnessLevel>{
}
