package com.elvevik.gou.request;

import com.elvevik.gou.model.Product;

import java.io.Serializable;
import java.util.ArrayList;

/** brandProducts.do: the brand and a page of its products. */
public class BrandProductsResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public Brand header;
	public ArrayList<Product> products;
}
