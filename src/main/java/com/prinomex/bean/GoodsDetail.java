/*
 * Goods detail that splits itself into the separate view models a goods page shows: a text block,
 * an HTML detail block and an image banner. Each getter builds a fresh object from the current
 * fields, so later field changes do not reach objects already built.
 */
package com.prinomex.bean;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetail {

	public String Status;
	public String Name;
	public String Price;
	public String Model;
	public String Coupon;
	public int Goods_id;
	public String Description;
	public String Madein;
	public String Weight;
	public String Trade_type;
	public String Post_site;
	public String Deliver_time;
	public String Stock_des;
	public int Stock;
	public String Detail;
	public String Freight;
	public String Campaign_type;
	public int Campaign_id;
	public String Campaign_desc;
	public int Cart_amount;
	public List<String> Imgs;
	public ArrayList<GoodsFromServer> Recomm_list;

	public GoodsDetailText getGoodsDetailText() {
		GoodsDetailText goodsDetailText = new GoodsDetailText();
		// Fields are renamed on copy: Model becomes spec, Trade_type delivery, Madein origin,
		// Stock_des the stock text and Stock the stock count.
		goodsDetailText.spec = Model;
		goodsDetailText.coupon = Coupon;
		goodsDetailText.productTextDes = Description;
		goodsDetailText.price = Price;
		goodsDetailText.delivery = Trade_type;
		goodsDetailText.deliveryTimes = Deliver_time;
		goodsDetailText.origin = Madein;
		goodsDetailText.stock = Stock_des;
		goodsDetailText.stockNum = Stock;
		goodsDetailText.placeOfDispatch = Post_site;
		goodsDetailText.goodsName = Name;
		goodsDetailText.freight = Freight;
		goodsDetailText.status = Status;
		goodsDetailText.Weight = Weight;
		goodsDetailText.Campaign_type = Campaign_type;
		goodsDetailText.Campaign_id = Campaign_id;
		goodsDetailText.Campaign_desc = Campaign_desc;
		return goodsDetailText;
	}

	public GoodsDetailImage getGoodsDetailImage() {
		GoodsDetailImage goodsDetailImage = new GoodsDetailImage();
		goodsDetailImage.html = Detail;
		// Same test as hasRecommend, copied into the image model.
		goodsDetailImage.hasRecommendsGoods = (Recomm_list != null && !Recomm_list.isEmpty());
		return goodsDetailImage;
	}

	public BannerGoodsResult getGoodsImages() {
		// Null rather than an empty banner when there are no images; each path becomes one
		// ShopBanner with only Img set.
		if (Imgs == null || Imgs.isEmpty()) return null;
		BannerGoodsResult bannerGoodsResult = new BannerGoodsResult();
		bannerGoodsResult.List = new ArrayList<>();
		for (String path : Imgs) {
			ShopBanner shopBanner = new ShopBanner();
			shopBanner.Img = path;
			bannerGoodsResult.List.add(shopBanner);
		}
		return bannerGoodsResult;
	}

	public boolean hasRecommend() {
		return Recomm_list != null && !Recomm_list.isEmpty();
	}

	public String getCartNum() {
		// An empty cart gives "" so no number is shown; 3 gives "3".
		return Cart_amount == 0 ? "" : String.valueOf(Cart_amount);
	}
}
