package com.elvevik.gou.request;

import java.io.Serializable;

/** A shop of the shop lists (shopGroup.do, shop.do, shop search). */
public class ShopItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String subAppName;
	public String shopName;
	public String shopLogoUrl;
	public String description;
	public int shopGrade;
}
