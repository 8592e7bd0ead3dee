package com.elvevik.gou.request;

import com.elvevik.gou.model.Product;

import java.io.Serializable;
import java.util.ArrayList;

/** trend.do: the trend tabs and a page of products. */
public class TrendResult implements Serializable {
	private static final long serialVersionUID = 1L;
	public ArrayList<TrendCategory> categories;
	public ArrayList<Product> products;
	public long minTimeStamp;
	public long maxTimeStamp;
}
