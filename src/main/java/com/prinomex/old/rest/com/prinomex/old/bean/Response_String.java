package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.bean.Response;

/**
 * 用于请求的String数据
 */
public class Response_String extends Response<String> {
}
