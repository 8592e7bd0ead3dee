package com.elvevik.gou.request;

import com.elvevik.gou.model.Product;

import java.io.Serializable;
import java.util.ArrayList;

/** page.do: a page of a category's products. */
public class PageResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<Product> items;
	public boolean hasMore;
}
