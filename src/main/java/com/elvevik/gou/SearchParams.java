package com.elvevik.gou;

import java.io.Serializable;

/** One search tab: keyword or category, sort key (sortType) and order (orderBy, empty = desc). */
public class SearchParams implements Serializable {
	private static final long serialVersionUID = 1L;
	public String keyword;
	public String categoryId;
	public String taobaoCategoryId;
	public String sortType;
	public String orderBy;
}
