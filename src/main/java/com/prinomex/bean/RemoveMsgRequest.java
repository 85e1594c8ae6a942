package com.prinomex.bean;

public class RemoveMsgRequest {
	public long ID_f;
	public long ID_t;
}
