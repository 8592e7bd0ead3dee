package com.elvevik.gou;

import android.view.View;

import com.elvevik.gou.fragment.CategoryBabyFragment;

/** A sort tab: selects its page; tapped again on the price tab it flips the order and its arrow. */
class TabClickListener implements View.OnClickListener {
	private final CategoryBabyTabPager activity;
	private final int position;
	private final View arrowView;

	TabClickListener(CategoryBabyTabPager activity, int position, View arrowView) {
		this.activity = activity;
		this.position = position;
		this.arrowView = arrowView;
	}

	@Override
	public void onClick(View v) {
		if (activity.getCurrentItem() != position) {
			activity.selectPage(position);
		} else if (arrowView.getVisibility() == View.VISIBLE && activity.getCurrentFragment() != null) {
			((CategoryBabyFragment) activity.getCurrentFragment()).onPageReset();
			arrowView.setEnabled(!arrowView.isEnabled());
		}
	}
}
