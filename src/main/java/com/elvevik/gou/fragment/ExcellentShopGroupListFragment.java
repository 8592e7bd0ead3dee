package com.elvevik.gou.fragment;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * The good-shops tab of the main screen: the default shop group in three ExcelentFragment tabs,
 * recently recommended (type 2), new arrivals (type 3) and TOP10 (type 1).
 */
public class ExcellentShopGroupListFragment extends PagerTabFragment {

	@Override
	protected List getTabs() {
		List<TabInfo> tabs = new ArrayList<TabInfo>();
		tabs.add(new TabInfo(ExcelentFragment.class, groupArgs(2), "最近推荐"));
		tabs.add(new TabInfo(ExcelentFragment.class, groupArgs(3), "最近上新"));
		tabs.add(new TabInfo(ExcelentFragment.class, groupArgs(1), "TOP10"));
		return tabs;
	}

	private Bundle groupArgs(int type) {
		Bundle args = new Bundle();
		args.putInt("type", type);
		return args;
	}
}
