/*
 * Fixes the Response wrapper's payload type to PieChartResponse in a concrete class.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.PieChartResponse;
import com.prinomex.bean.Response;

public class Response_PieChartResponse extends Response<PieChartResponse> {
}
