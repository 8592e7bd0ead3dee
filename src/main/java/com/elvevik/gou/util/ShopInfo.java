package com.elvevik.gou.util;

import java.io.Serializable;

/** A shop kept in the favourites (shop table): from a Taobao import (shopId, shopName, photoUrl) or a shop page (domainName, name, logo). */
public class ShopInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String shopId;
	public String shopName;
	public String photoUrl;
	public int shopGrade;
	public int source;
	public String domainName;
	public String logo;
	public String description;
	public String name;
	public String shopUrl;
	public int creditLevel;
	public String praiseRate;
	public String location;
}
