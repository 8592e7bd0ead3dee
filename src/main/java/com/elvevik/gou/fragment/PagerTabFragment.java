package com.elvevik.gou.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvevik.gou.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager of child fragments, one per TabInfo from getTabs(), under a strip of tab titles. The
 * page shown is told onVisibleGained, the one left onVisibleEnd, when it is a FocusAwareFragment.
 * The layout (getLayoutId) holds a LinearLayout gou_tab_strip and a ViewPager gou_tab_pager.
 */
public abstract class PagerTabFragment extends BaseFragment implements ViewPager.OnPageChangeListener {

	private ViewPager pager;
	private LinearLayout tabStrip;
	private List<TabInfo> tabs = new ArrayList<TabInfo>();
	private Fragment[] fragments = new Fragment[0];
	private int current = -1;

	protected abstract List getTabs();

	protected void onTabSelected(int index) {
	}

	public int getLayoutId() {
		return R.layout.gou_pager_tab_fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(getLayoutId(), container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		pager = (ViewPager) view.findViewById(R.id.gou_tab_pager);
		tabStrip = (LinearLayout) view.findViewById(R.id.gou_tab_strip);
		tabs = getTabs();
		fragments = new Fragment[tabs.size()];
		tabStrip.removeAllViews();
		for (int i = 0; i < tabs.size(); i++) {
			TextView title = new TextView(getActivity());
			title.setText(tabs.get(i).title);
			title.setGravity(Gravity.CENTER);
			title.setPadding(0, 20, 0, 20);
			final int index = i;
			title.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (pager.getCurrentItem() == index) {
						if (fragments[index] instanceof FocusAwareFragment) {
							((FocusAwareFragment) fragments[index]).onPageReset();
						}
					} else {
						pager.setCurrentItem(index);
					}
				}
			});
			tabStrip.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		tabStrip.setVisibility(tabs.size() > 1 ? View.VISIBLE : View.GONE);
		pager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				TabInfo tab = tabs.get(position);
				return Fragment.instantiate(getActivity(), tab.fragmentClass.getName(), tab.args);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				Fragment f = (Fragment) super.instantiateItem(container, position);
				fragments[position] = f;
				return f;
			}

			@Override
			public int getCount() {
				return tabs.size();
			}

			@Override
			public CharSequence getPageTitle(int position) {
				return tabs.get(position).title;
			}
		});
		pager.addOnPageChangeListener(this);
		current = -1;
		// The first page exists only once the pager has laid out.
		pager.post(new Runnable() {
			@Override
			public void run() {
				if (pager != null && current < 0) {
					onPageSelected(pager.getCurrentItem());
				}
			}
		});
	}

	@Override
	public void onPageSelected(int position) {
		if (current >= 0 && current < fragments.length && fragments[current] instanceof FocusAwareFragment) {
			((FocusAwareFragment) fragments[current]).onVisibleEnd();
		}
		current = position;
		for (int i = 0; i < tabStrip.getChildCount(); i++) {
			View title = tabStrip.getChildAt(i);
			title.setSelected(i == position);
			((TextView) title).setTextColor(i == position ? Color.RED : Color.DKGRAY);
		}
		if (position < fragments.length && fragments[position] instanceof FocusAwareFragment) {
			((FocusAwareFragment) fragments[position]).onVisibleGained();
		}
		onTabSelected(position);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	public Fragment getFragment(int index) {
		return index >= 0 && index < fragments.length ? fragments[index] : null;
	}

	public int getCurrentTabIndex() {
		return pager == null ? 0 : pager.getCurrentItem();
	}

	/** The page fragments created so far, in tab order (null for pages not yet created). */
	public List<Fragment> getAdapterTabs() {
		List<Fragment> list = new ArrayList<Fragment>();
		for (Fragment f : fragments) {
			list.add(f);
		}
		return list;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		pager = null;
	}
}
