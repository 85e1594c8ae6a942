package com.prinomex.bean;

import java.util.ArrayList;

public class BannerGoodsResult {
	public ArrayList<ShopBanner> List;
}
