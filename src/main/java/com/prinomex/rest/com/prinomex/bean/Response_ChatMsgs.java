package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.ChatMsgs;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to ChatMsgs for reflection after erasure.
 */
public class Response_ChatMsgs extends Response<ChatMsgs> {
}
