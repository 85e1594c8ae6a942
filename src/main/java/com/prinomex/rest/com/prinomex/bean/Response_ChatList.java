package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.ChatList;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to ChatList for reflection after erasure.
 */
public class Response_ChatList extends Response<ChatList> {
}
