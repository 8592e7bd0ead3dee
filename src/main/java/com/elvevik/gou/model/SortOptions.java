package com.elvevik.gou.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** Filter chosen in the sort / coupon dialogs: sort key, order, price range, category, coupon. */
public class SortOptions implements Serializable {
	private static final long serialVersionUID = 1L;
	public String sortKey;
	public String order;
	public String minPrice;
	public String maxPrice;
	public String categoryId;
	public String couponId;

	/** The filter only: each tab keeps its own sort (sortType / orderBy). */
	public Map<String, String> toParams() {
		Map<String, String> params = new HashMap<String, String>();
		put(params, "minPrice", minPrice);
		put(params, "maxPrice", maxPrice);
		put(params, "categoryId", categoryId);
		put(params, "couponId", couponId);
		return params;
	}

	private static void put(Map<String, String> params, String key, String value) {
		if (value != null && value.length() > 0) {
			params.put(key, value);
		}
	}
}
