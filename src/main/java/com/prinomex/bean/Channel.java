package com.prinomex.bean;

import java.io.Serializable;

public class Channel implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Channel;
	public String Name;
}
