package com.elvevik.gou.request;

import com.elvevik.gou.model.Product;

/** A product of a ranking, with the time it was ranked (topData.do). */
public class TopItem extends Product {
	private static final long serialVersionUID = 1L;
	public long date;
}
