package com.prinomex.bean;

import java.util.ArrayList;
import java.util.UUID;

public class PutShopCartRequest {
	public long ID;
	public String Status;
	public ArrayList<ShopCartGoodsStatus> Cart_goods;
	public String Hash;

	/**
	 * Gives this request a Hash of its own; the server sends it back with the cart, so a reply can
	 * be matched to the request it answers.
	 */
	public void initHash() {
		Hash = UUID.randomUUID().toString();
	}
}
