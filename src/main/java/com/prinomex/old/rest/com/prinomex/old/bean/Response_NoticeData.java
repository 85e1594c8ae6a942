package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.NoticeData;
import com.prinomex.old.bean.Response;

/**
 * {@link NoticeData}数据
 */
public class Response_NoticeData extends Response<NoticeData> {
}
