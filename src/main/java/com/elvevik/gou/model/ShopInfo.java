package com.elvevik.gou.model;

import java.io.Serializable;

/** The shop of a product detail. */
public class ShopInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String logoUrl;
	public int shopType;
	public String subAppName;

	public boolean isShopAvailable() {
		return subAppName != null && subAppName.length() > 0;
	}
}
