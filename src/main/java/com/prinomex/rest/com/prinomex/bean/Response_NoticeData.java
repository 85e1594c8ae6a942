package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.NoticeData;
import com.prinomex.bean.Response;

/**
 * {@link NoticeData}数据
 */
public class Response_NoticeData extends Response<NoticeData> {
}
