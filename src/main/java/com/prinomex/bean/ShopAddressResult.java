package com.prinomex.bean;

import java.util.List;

public class ShopAddressResult {
	public List<ShopAddress> Addresses;
}
