package com.elvevik.gou.request;

import java.io.Serializable;

/** A category (categoryList.do, categorySecond.do). */
public class CategoryItem implements Serializable {
	private static final long serialVersionUID = 1L;
	public String id;
	public String name;
	public String imageUrl;
}
