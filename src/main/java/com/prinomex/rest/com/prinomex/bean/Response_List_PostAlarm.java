/*
 * Fixes the Response wrapper's payload type to a List of PostAlarm.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.PostAlarm;
import com.prinomex.bean.Response;

import java.util.List;

public class Response_List_PostAlarm extends Response<List<PostAlarm>> {
}
