package com.renvozo.facefactory.widget;

/**
 * Base of the list's delayed press checks: a check only acts if the list is still in the window
 * it was posted in.
 */
class WindowRunnable {
	private final AbsHorizontalListView list;
	private int originalAttachCount;

	WindowRunnable(AbsHorizontalListView list) {
		this.list = list;
	}

	public void rememberWindowAttachCount() {
		originalAttachCount = list.windowAttachCount();
	}

	public boolean isSameWindow() {
		return list.hasWindowFocus() && list.windowAttachCount() == originalAttachCount;
	}
}
