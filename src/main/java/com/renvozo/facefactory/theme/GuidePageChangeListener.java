/*
 * Keeps the pager's indicator dots in step with the selected page: the selected index gets the
 * selected background and every other dot the normal one.
 */
package com.renvozo.facefactory.theme;

import android.support.v4.view.ViewPager;

import com.renvozo.facefactory.R;

class GuidePageChangeListener implements ViewPager.OnPageChangeListener {
	
	final GuidePagerFragment owner;
	
	GuidePageChangeListener(GuidePagerFragment guideFragment) {
		super();
		owner = guideFragment;
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int page) {

		// page must be below indicators.length; both are sized from pageCount.
		for (int i = 0; i < owner.indicators.length; i++) {
			owner.indicators[page]
					.setBackgroundResource(R.drawable.bg_guide_page_rightselect_selected);
			if (page != i) {
				owner.indicators[i]
						.setBackgroundResource(R.drawable.bg_guide_page_rightselect_normal);
			}
		}
	}

}
