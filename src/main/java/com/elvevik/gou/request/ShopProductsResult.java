package com.elvevik.gou.request;

import com.elvevik.gou.model.Product;

import java.io.Serializable;
import java.util.ArrayList;

/** shopProducts.do: a page of a shop's products. */
public class ShopProductsResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<Product> products;
	public long maxTimeStamp;
}
