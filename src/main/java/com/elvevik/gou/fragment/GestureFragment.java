package com.elvevik.gou.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Page whose view is the layout getLayoutId names; a page with isGestureEnabled() goes back on a
 * swipe through onGestureBack().
 */
public abstract class GestureFragment extends BaseFragment {

	public abstract int getLayoutId();

	public boolean isGestureEnabled() {
		return false;
	}

	public void onGestureBack() {
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayoutId(), container, false);
	}
}
