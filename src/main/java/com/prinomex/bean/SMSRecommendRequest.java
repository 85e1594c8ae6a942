package com.prinomex.bean;

import com.prinomex.util.UserUtil;

/**
 * Asks for the invitation text for a phone number.
 */
public class SMSRecommendRequest {
	public long ID = UserUtil.getCurrentUserID();
	public String Phone;

	public SMSRecommendRequest(String phone) {
		Phone = phone;
	}
}
