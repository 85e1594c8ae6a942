package com.prinomex.bean;

import java.io.Serializable;

/**
 * Address part of a cached location (SBDLocation); kept Serializable because the cache writes it
 * with the location.
 */
public class CCXLocationAddress implements Serializable {

	private static final long serialVersionUID = 1L;
	public String address;
	public String country;
	public String countryCode;
	public String province;
	public String city;
	public String cityCode;
	public String district;
	public String street;
	public String streetNumber;
}
