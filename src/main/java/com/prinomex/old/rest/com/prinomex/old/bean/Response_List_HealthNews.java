package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.HealthNews;

import java.util.List;

/**
 * Concrete subclass keeps List<HealthNews> readable despite generic type erasure.
 */
public class Response_List_HealthNews extends Response<List<HealthNews>> {
}
