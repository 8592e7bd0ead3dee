package com.elvevik.gou.request;

import com.elvevik.gou.model.Product;

import java.io.Serializable;
import java.util.ArrayList;

/** A group of a suit (suitDetail.do): its picture and products. */
public class SuiteData implements Serializable {
	private static final long serialVersionUID = 1L;
	public String imageUrl;
	public ArrayList<Product> items;
}
