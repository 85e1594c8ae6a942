package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.HotSearch;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to HotSearch for reflection after erasure.
 */
public class Response_HotSearch extends Response<HotSearch> {
}
