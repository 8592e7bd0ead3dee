/*
 * Turns the ChannelTab list in the "data" argument into pager tabs, each an AddChannelFragment
 * given that tab's channels and title.
 */
package com.elvevik.gou.fragment;

import android.os.Bundle;

import com.elvevik.gou.request.ChannelTab;

import java.util.ArrayList;
import java.util.List;

public class AddChannelTabsFragment extends PagerTabFragment {

	@Override
	protected List getTabs() {
		List tabs = new ArrayList();
		ArrayList<ChannelTab> tabList = (ArrayList<ChannelTab>) getArguments()
				.getSerializable("data");
		for (int i = 0; i < tabList.size(); i++) {
			TabInfo info = new TabInfo();
			info.fragmentClass = AddChannelFragment.class;
			Bundle argument = new Bundle();
			argument.putSerializable("data", tabList.get(i).channels);
			argument.putString("title", tabList.get(i).title);
			info.title = tabList.get(i).title;
			info.args = argument;
			// A tab titled exactly 专辑 gets its arguments built but is never added.
			if (!"专辑".equals(tabList.get(i).title))
				tabs.add(info);
		}
		return tabs;
	}

}
