package com.elvevik.gou.request;

import com.elvevik.gou.model.Product;

import java.io.Serializable;
import java.util.ArrayList;

/** A suit of the suit lists (suitList.do): its cover and products. */
public class SuitProduct implements Serializable {
	private static final long serialVersionUID = 1L;
	public int openType;
	public String coverUrl;
	public ArrayList<Product> products;
}
