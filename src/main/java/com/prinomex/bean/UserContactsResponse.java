package com.prinomex.bean;

import java.util.LinkedHashMap;

/**
 * Which of the sent phone numbers belong to users: each matched number maps to its user.
 */
public class UserContactsResponse {
	public LinkedHashMap<String, Fan> Users;
}
