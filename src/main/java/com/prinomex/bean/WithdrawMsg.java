package com.prinomex.bean;

public class WithdrawMsg {
	public long ID_f;
	public long ID_t;
	public long Chat_id;
}
