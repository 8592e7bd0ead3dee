package com.elvevik.gou;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.fragment.KDSuitDetailFragment;
import com.elvevik.gou.fragment.TabInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Swipeable suit pages: extra "products" (the tapped suit first), each shown by {@link #pageFragment()}. */
public class KDSuitDetailActivity extends PagerTabActivity {
	@Override
	public int getLayoutId() {
		return LayoutIds.babyDetail;
	}

	@Override
	protected boolean hasCustomTabIndicator() {
		return false;
	}

	@Override
	protected List getTabs() {
		List<TabInfo> tabs = new ArrayList<TabInfo>();
		for (Object suit : (ArrayList) getIntent().getSerializableExtra("products")) {
			Bundle args = new Bundle();
			args.putSerializable("data", (Serializable) suit);
			tabs.add(new TabInfo(pageFragment(), args, "套装详情"));
		}
		return tabs;
	}

	/** The fragment that shows one suit. */
	protected Class pageFragment() {
		return KDSuitDetailFragment.class;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(ViewIds.titleText)).setText("套装详情");
		findViewById(ViewIds.backButton).setOnClickListener(backClickListener);
		findViewById(ViewIds.actionButton).setVisibility(View.GONE);
		tabWidget.setVisibility(View.GONE);
	}
}
