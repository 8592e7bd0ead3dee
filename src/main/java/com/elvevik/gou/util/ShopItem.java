package com.elvevik.gou.util;

import java.io.Serializable;

/** A product kept in the favourites (baby table). */
public class ShopItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String productId;
	public String title;
	public String name;
	public String photoUrl;
	public String picUrl;
	public String oldPrice;
	public String price;
	public String shopLogoUrl;
	public String shopName;
	public String shopId;
	public String reqId;
	public int favorite;
}
