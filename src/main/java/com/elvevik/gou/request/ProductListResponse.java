package com.elvevik.gou.request;

import com.elvevik.gou.model.Product;

import java.io.Serializable;
import java.util.ArrayList;

/** productList.do: a page of products and its time bounds. */
public class ProductListResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<Product> products;
	public long minTimeStamp;
	public long maxTimeStamp;
}
