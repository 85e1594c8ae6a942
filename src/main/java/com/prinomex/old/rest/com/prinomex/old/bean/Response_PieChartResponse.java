package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.PieChartResponse;
import com.prinomex.old.bean.Response;

/**
 * Concrete subclass keeps PieChartResponse readable through reflection after erasure.
 */
public class Response_PieChartResponse extends Response<PieChartResponse> {
}
