package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.NewsStatistic;
import com.prinomex.old.bean.Response;

import java.util.List;

/**
 * {@link NewsStatistic}数据列表项
 */
public class Response_List_NewsStatistic extends Response<List<NewsStatistic>> {
}
