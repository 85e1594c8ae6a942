package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.News;

import java.util.List;
import java.util.Map;

/**
 * Keeps Map<String, List<News>> visible through getGenericSuperclass despite erasure.
 */
public class Response_Map_StringList_News extends Response<Map<String, List<News>>>{

}
