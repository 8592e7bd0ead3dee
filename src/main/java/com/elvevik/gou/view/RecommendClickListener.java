package com.elvevik.gou.view;

import android.view.View;

import com.elvevik.gou.request.RecommendItem;

/**
 * A tap on a recommended item opens its cluster.
 */
class RecommendClickListener implements View.OnClickListener {
	private final BabydetailRecommendView view;
	private final RecommendItem item;

	RecommendClickListener(BabydetailRecommendView view, RecommendItem item) {
		this.view = view;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		view.switchToXGTJ(item);
	}
}
