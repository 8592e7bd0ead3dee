/*
 * Tabbed pager screen for a shop group: it supplies three ExcelentFragment tabs that share the
 * group id from the intent, and sets the page title from the group name.
 */
package com.elvevik.gou;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.fragment.ExcelentFragment;
import com.elvevik.gou.fragment.TabInfo;

import java.util.ArrayList;
import java.util.List;

public class ExcelentPagerActivity extends PagerTabActivity {

	@Override
	public int getLayoutId() {
		return LayoutIds.aa;
	}

	@Override
	protected List getTabs() {
		// The tabs are recent recommendations, recent arrivals and TOP10, passed to the fragments
		// as "type" 2, 3 and 1. Tab order does not follow type order, so reordering tabs means
		// moving whole blocks, not renumbering them.
		List framents = new ArrayList();
		String groupId = getIntent().getStringExtra("shopgroupid");
		Bundle recommendFragmentData = new Bundle();
		recommendFragmentData.putInt("type", 2);
		recommendFragmentData.putString("groupID", groupId);
		framents.add(new TabInfo(ExcelentFragment.class, recommendFragmentData, "最近推荐"));
		Bundle newFragmentData = new Bundle();
		newFragmentData.putInt("type", 3);
		newFragmentData.putString("groupID", groupId);
		framents.add(new TabInfo(ExcelentFragment.class, newFragmentData, "最近上新"));
		Bundle top10FragmentData = new Bundle();
		top10FragmentData.putInt("type", 1);
		top10FragmentData.putString("groupID", groupId);
		framents.add(new TabInfo(ExcelentFragment.class, top10FragmentData, "TOP10"));
		
		return framents;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		String name = getIntent().getStringExtra("shopgroupname");
		// A missing or empty group name falls back to a fixed default title.
		if(TextUtils.isEmpty(name))
			name = "好店";
		((TextView)findViewById(ViewIds.ik)).setText(name);
		
		findViewById(ViewIds.T).setOnClickListener(backClickListener);
	}
	
}
