package com.elvevik.gou.fragment;

import android.os.Bundle;

/**
 * One page of a pager: the fragment class to create, its title and its arguments.
 */
public class TabInfo {
	public Class fragmentClass;
	public String title;
	public Bundle args;

	public TabInfo() {
	}

	public TabInfo(Class fragmentClass, Bundle args, String title) {
		this.fragmentClass = fragmentClass;
		this.args = args;
		this.title = title;
	}
}
