/*
 * Supplies the guide pager with pages 0..pageCount-1. Each page is built fresh with its index and
 * the owner's current pageCount, so its layout choices see the same total.
 */
package com.renvozo.facefactory.theme;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

class GuidePagerAdapter extends FragmentStatePagerAdapter {
	
	final GuidePagerFragment owner;

	public GuidePagerAdapter(GuidePagerFragment guidePagerFragment, FragmentManager fm) {
		super(fm);
		owner = guidePagerFragment;
	}

	@Override
	public int getCount() {
		return owner.pageCount;
	}

	@Override
	public Fragment getItem(int pos) {
		return GuidePageFragment.newInstance(pos, owner.pageCount);
	}

}
