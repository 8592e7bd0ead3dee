package com.elvevik.gou;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.fragment.FocusAwareFragment;
import com.elvevik.gou.fragment.TabInfo;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * A screen of swipeable tabs: getLayoutId() holds a ViewPager @android:id/tabcontent and a tab strip
 * @android:id/tabs. Pages come from getTabs() (fragment class, title, arguments) or later from setTabs().
 */
public abstract class PagerTabActivity extends BaseActivity implements ViewPager.OnPageChangeListener {
	protected final Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
	protected LayoutInflater inflater2;
	protected TabPagerAdapter pagerAdapter;
	protected ViewGroup tabWidget;
	private ViewPager viewPager;

	public abstract int getLayoutId();

	protected abstract List getTabs();

	public boolean shouldLoadTabs() {
		return true;
	}

	protected boolean hasCustomTabIndicator() {
		return true;
	}

	protected View createTabIndicator(TabInfo tabInfo, int position) {
		TextView view = new TextView(this);
		view.setText(tabInfo.title);
		view.setGravity(android.view.Gravity.CENTER);
		view.setPadding(0, 20, 0, 20);
		return view;
	}

	protected void onPageChanged(int position) {
		selectIndicator(position);
	}

	/** Marks the tab indicator of the page shown; setTabs does only this (a subclass's hook may read views its onCreate sets later). */
	private void selectIndicator(int position) {
		for (int i = 0; i < tabWidget.getChildCount(); i++) {
			tabWidget.getChildAt(i).setSelected(i == position);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		inflater2 = LayoutInflater.from(this);
		tabWidget = (ViewGroup) findViewById(android.R.id.tabs);
		viewPager = (ViewPager) findViewById(android.R.id.tabcontent);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.addOnPageChangeListener(this);
		if (shouldLoadTabs()) {
			setTabs(getTabs());
		}
	}

	public void setTabs(List tabs) {
		pagerAdapter.tabs.clear();
		tabWidget.removeAllViews();
		if (tabs != null) {
			pagerAdapter.addTabs(tabs);
		}
		selectIndicator(getCurrentItem());
	}

	private void addIndicator(TabInfo tab, int position) {
		if (!hasCustomTabIndicator()) {
			return;
		}
		View indicator = createTabIndicator(tab, position);
		if (indicator.getTag() == null) {
			indicator.setTag(getTabTag(tab, position));
		}
		indicator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectPage(tabWidget.indexOfChild(v));
			}
		});
		tabWidget.addView(indicator, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
	}

	protected String getTabTag(TabInfo tab, int position) {
		return "tab_" + position;
	}

	public void selectPage(int position) {
		viewPager.setCurrentItem(position);
	}

	public int getCurrentItem() {
		return viewPager.getCurrentItem();
	}

	public Fragment getCurrentFragment() {
		return pagerAdapter.getFragment(getCurrentItem());
	}

	/** The created page fragments, by position (null where a page was not created yet). */
	public List<Fragment> getPageItems() {
		List<Fragment> items = new ArrayList<Fragment>();
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			items.add(pagerAdapter.getFragment(i));
		}
		return items;
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		onPageChanged(position);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	protected class TabPagerAdapter extends FragmentPagerAdapter {
		final List<TabInfo> tabs = new ArrayList<TabInfo>();
		private final FragmentManager fm;

		TabPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
		}

		public void addTabs(List newTabs) {
			for (Object tab : newTabs) {
				tabs.add((TabInfo) tab);
				addIndicator((TabInfo) tab, tabs.size() - 1);
			}
			notifyDataSetChanged();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo tab = tabs.get(position);
			return Fragment.instantiate(PagerTabActivity.this, tab.fragmentClass.getName(), tab.args);
		}

		Fragment getFragment(int position) {
			return fm.findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + getItemId(position));
		}

		private Object primary, shown;

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			primary = object;
		}

		/** Once the page shown is attached, it is told it became visible, the page left that it stopped being. */
		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
			if (primary != shown) {
				if (shown instanceof FocusAwareFragment) {
					((FocusAwareFragment) shown).onVisibleEnd();
				}
				shown = primary;
				if (shown instanceof FocusAwareFragment) {
					((FocusAwareFragment) shown).onVisibleGained();
				}
			}
		}

		@Override
		public int getCount() {
			return tabs.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabs.get(position).title;
		}
	}
}
