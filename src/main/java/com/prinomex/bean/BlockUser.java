package com.prinomex.bean;

public class BlockUser {
	public long ID;
	public long ID_t;
	public String Action;
}
