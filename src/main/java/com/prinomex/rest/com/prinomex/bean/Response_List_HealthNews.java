/*
 * Fixes the Response wrapper's payload type to a List of HealthNews.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.dao.HealthNews;

import java.util.List;

public class Response_List_HealthNews extends Response<List<HealthNews>> {
}
