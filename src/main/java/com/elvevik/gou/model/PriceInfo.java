package com.elvevik.gou.model;

import java.io.Serializable;

/** Selling price of a product (the list price is BabyItem.price). */
public class PriceInfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String price;
	public boolean freeShipping;
}
