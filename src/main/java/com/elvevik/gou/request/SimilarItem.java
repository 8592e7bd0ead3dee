package com.elvevik.gou.request;

import java.io.Serializable;

/** A product of the same kind (compare.do, similarProducts.do). */
public class SimilarItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String title;
	public String price;
}
