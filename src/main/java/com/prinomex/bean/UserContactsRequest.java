package com.prinomex.bean;

import java.util.ArrayList;

public class UserContactsRequest {
	public long ID;
	public String Find;
	public ArrayList<ContactsBean> Contacts;

	public static class ContactsBean {
		public String Name;
		public String Phone;
	}
}
