package com.elvevik.gou.request;

import java.io.Serializable;

/** A brand (brandArea.do, brandProducts.do header), put in the "brand" extra. */
public class Brand implements Serializable {
	private static final long serialVersionUID = 1L;
	public String brandId;
	public String name;
	public String logoUrl;
	public String notice;
	public float discount;
	public int goodsCount;
}
