package com.prinomex.bean;

import java.io.Serializable;

public class CampaignComment implements Serializable {

	private static final long serialVersionUID = 1L;
	public String Campaign_country;
	public int Campaign_id;
	public String Campaign_status;
	public String Campaign_comment;
	public String Campaign_desc;
	public String Lg_deduction;
}
