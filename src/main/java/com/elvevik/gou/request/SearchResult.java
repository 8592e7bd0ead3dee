package com.elvevik.gou.request;

import com.elvevik.gou.model.Product;
import com.elvevik.gou.model.SortOptions;

import java.io.Serializable;
import java.util.ArrayList;

/** search.do: a page of found products, their count and the sort used. */
public class SearchResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<Product> items;
	public int size;
	public SortOptions sortOptions;
}
