package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.SendChatResponse;

/**
 * Named subclass pins the payload to SendChatResponse for reflection after erasure.
 */
public class Response_SendChatResponse extends Response<SendChatResponse> {
}
