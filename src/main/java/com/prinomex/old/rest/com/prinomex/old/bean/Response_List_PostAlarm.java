package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.PostAlarm;
import com.prinomex.old.bean.Response;

import java.util.List;

/**
 * Concrete subclass fixes List<PostAlarm> as the payload type despite erasure.
 */
public class Response_List_PostAlarm extends Response<List<PostAlarm>> {
}
