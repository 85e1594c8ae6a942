package com.prinomex.bean;

import java.io.Serializable;

/**
 * Header row of one country's goods in the cart, with that country's campaign.
 */
public class ShopCartCountryGroup implements Serializable {

	private static final long serialVersionUID = 1L;
	private String country;
	public String countryFlag;
	public String couponTitle;
	public int Campaign_id;
	public String Campaign_status;
	public boolean isSelect;
	/**
	 * Cleared when none of the group's goods can be bought.
	 */
	public boolean hasValidGoods = true;

	public String getCountry() {
		return country;
	}

	public void setCountry(String country) {
		this.country = country;
	}
}
