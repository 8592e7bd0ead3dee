package com.elvevik.gou.fragment;

import com.elvevik.gou.request.Brand;

import java.util.List;

/**
 * Brand rows of the new-arrivals tab: like the brand list, with the discount and notice.
 */
class BrandArrivalAdapter extends BrandListAdapter {

	BrandArrivalAdapter(BrandArrivalFragment fragment, List brands) {
		super(fragment, brands);
	}

	@Override
	String describe(Brand brand) {
		return brand.discount + "折起 " + (brand.notice == null ? "" : brand.notice);
	}
}
