/*
 * Turns the tab list from a TabListResponse argument into pager tabs, each showing a TopFragment
 * for one tab's domain. With no response or no tabs, it falls back to a single tab titled 排行榜 for
 * the default domain. Selecting a tab tells the MainActivity page controller which source is
 * active.
 */
package com.elvevik.gou.fragment;

import android.os.Bundle;

import com.elvevik.gou.MainActivity;
import com.elvevik.gou.request.TabInfo;
import com.elvevik.gou.request.TabListResponse;

import java.util.ArrayList;
import java.util.List;

public class TopPagerTabFragment extends PagerTabFragment {

	@Override
	protected List getTabs() {
	    List<TabInfo> tabList = refreshTabs();
		return buildTabs(tabList);
	}
	
	@Override
	protected void onTabSelected(int index) {
	    MainActivity ma =  ((MainActivity)getActivity());
	    // The first tab sets source 1, and every later tab sets source 2.
	    int source = index > 0 ? 2 : 1;
	    ma.getPageController().setSource(source);
	}
	
	private List buildTabs(List<TabInfo> tabList) {
		List<com.elvevik.gou.fragment.TabInfo> tabs = new ArrayList<com.elvevik.gou.fragment.TabInfo>();
		for(int i = 0; i < tabList.size(); i++){
			TabInfo source = tabList.get(i);
			
			Bundle args = new Bundle();
			// TopFragment reads this TabInfo back under "param" in getCacheTag to pick its domain.
			args.putSerializable("param", source);
			
			com.elvevik.gou.fragment.TabInfo tab = new com.elvevik.gou.fragment.TabInfo();
			tab.fragmentClass = TopFragment.class;
			tab.title = source.title;
			tab.args = args;
			tabs.add(tab);
		}
		return tabs;
	}
	
	private List<TabInfo> refreshTabs(){
		TabListResponse data = (TabListResponse)getArguments().getSerializable("data");
		List<TabInfo> tabList = null;
		if(data == null || data.tabs.size() == 0){
			tabList = new ArrayList<TabInfo>();
			TabInfo tabInfo = new TabInfo();
			tabInfo.title = "排行榜";
			tabInfo.domainName = "Combine_Default";
			tabList.add(tabInfo);
		}else{
			tabList = data.tabs;
		}
		return tabList;
	}

}
