/*
 * Fixes the Response wrapper's payload type to a map from String to a List of News.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.dao.News;

import java.util.List;
import java.util.Map;

public class Response_Map_StringList_News extends Response<Map<String, List<News>>>{

}
