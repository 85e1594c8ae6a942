package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.NewsStatistic;
import com.prinomex.bean.Response;

import java.util.List;

/**
 * {@link NewsStatistic}数据列表项
 */
public class Response_List_NewsStatistic extends Response<List<NewsStatistic>> {
}
