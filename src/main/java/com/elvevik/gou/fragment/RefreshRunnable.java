package com.elvevik.gou.fragment;

import android.graphics.drawable.AnimationDrawable;

/**
 * Posted after a pause: for the category page it starts the loading animation once the window
 * is up; for a product page that was left it clears the page's pending callbacks.
 */
class RefreshRunnable implements Runnable {
	private final BabyDetailFragment detailFragment;
	private final CategoryFragment categoryFragment;

	RefreshRunnable(BabyDetailFragment fragment) {
		detailFragment = fragment;
		categoryFragment = null;
	}

	RefreshRunnable(CategoryFragment fragment) {
		detailFragment = null;
		categoryFragment = fragment;
	}

	@Override
	public void run() {
		if (detailFragment != null) {
			detailFragment.clearCallbacks();
		} else if (categoryFragment.loadingAnim != null
				&& categoryFragment.loadingAnim.getDrawable() instanceof AnimationDrawable) {
			((AnimationDrawable) categoryFragment.loadingAnim.getDrawable()).start();
		}
	}
}
