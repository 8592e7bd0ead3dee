package com.elvevik.gou.model;

import java.io.Serializable;

/** A product of a list or photo wall; opened in BabyDetailActivity ("products"). */
public class Product implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String reqId;
	public String title;
	public String imageUrl;
	public String url;
	public String price;
	public String extraInfo;

	public static Product fromId(String id) {
		Product product = new Product();
		product.id = id;
		return product;
	}

	public String getPriceText() {
		return price == null ? "" : "￥" + price;
	}

	public String getExtraInfo() {
		return extraInfo;
	}
}
