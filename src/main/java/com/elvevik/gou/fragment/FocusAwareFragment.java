package com.elvevik.gou.fragment;

/**
 * A page told when it becomes the visible one in its pager, when it stops being it, and when its
 * tab is tapped again while shown.
 */
public interface FocusAwareFragment {
	void onVisibleGained();

	void onVisibleEnd();

	void onPageReset();
}
