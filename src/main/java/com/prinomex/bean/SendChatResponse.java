package com.prinomex.bean;

public class SendChatResponse {
	public long Chat_id;
}
