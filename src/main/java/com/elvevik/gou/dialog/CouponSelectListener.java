package com.elvevik.gou.dialog;

import com.elvevik.gou.model.SortOptions;

/**
 * Receives the filter confirmed in a CouponDialog.
 */
public interface CouponSelectListener {
	void onCouponSelected(SortOptions option);
}
