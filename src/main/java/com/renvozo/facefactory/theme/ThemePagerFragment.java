/*
 * Hosts a ViewPager that lays out every theme's items as one run of pages, four items per page. It
 * adds a dot indicator for the selected theme's pages and a tip image that can be dismissed for
 * good. The host must implement PageProvider. countPages turns each theme's column count into
 * themePageCounts, and sumPagesBefore and locatePage convert between a theme plus offset and a
 * global page index. getLockStates builds the four lock values for a page, and the pages
 * SparseArray, keyed by global page index, lets the current page start downloads, advance progress
 * and refresh locks.
 */
package com.renvozo.facefactory.theme;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvozo.util.log.Logger;
import com.renvozo.util.io.PrefsUtils;

import java.util.Arrays;
import java.util.HashMap;

public class ThemePagerFragment extends Fragment 
{
	static final String TAG = ThemePagerFragment.class.getSimpleName();
	
	/**
	 * The "from" value is read back in onCreate, with 17 used when it is missing.
	 */
	public static ThemePagerFragment newInstance(int from)
	{
		ThemePagerFragment fragment = new ThemePagerFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("from", from);
		
		fragment.setArguments(bundle);
		return fragment;
	}

	void updateDots(View view)
	{
		// the attached view takes precedence over the passed one
		View rootView = getView();
		if (rootView != null)
			view = rootView;

		if(view != null && themeInfo != null)
		{
			// Without page counts, pageCount keeps its previous value (2 by default, or the
			// restored value).
			if (themePageCounts != null && themePageCounts.length > 0) {
				pageCount = themePageCounts[themeIndex];
			} else {
				Logger.warn(TAG, "mThemePageArray is null");
			}
			
			// The dots are rebuilt only when their number changes; otherwise the existing views
			// are reused and only recoloured.
			if(mDots == null || mDots.length != pageCount)
			{
				ViewGroup group = (ViewGroup) view.findViewById(2131493196);
				group.removeAllViews();
				
				mDots = new ImageView[pageCount];
				
				for(int i = 0; i < pageCount; i++)
				{
					ImageView imageView = new ImageView(getActivity());
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
					
					int padding = getResources().getDimensionPixelOffset(2131230834);
					lp.setMargins(padding, 0, padding, 0);
					lp.gravity = Gravity.CENTER;
					imageView.setLayoutParams(lp);

					mDots[i] = imageView;
					group.addView(imageView);
				}
			}
			
			// The dot at themePageOffset gets one background and every other dot gets another. For
			// example, 3 pages with offset 1 highlight only the middle dot.
			for(int i = 0; i < mDots.length; i++)
			{
				if(themePageOffset != i)
					mDots[i].setBackgroundResource(2130837891);
				else
					mDots[i].setBackgroundResource(2130837890);
			}
		}
	}
	
	/**
	 * Sums the page counts of all earlier themes. Example: counts {2, 3, 1} with themeIndex 2 give
	 * 5.
	 */
	private int sumPagesBefore(int themeIndex)
	{
		int count = 0;
		if (themePageCounts != null) {
			for (int i = 0; i < themeIndex; i++) {
				count += themePageCounts[i];
			}
		}

		return count;
	}
	
	/**
	 * Subtracts each theme's page count until the remainder falls inside a theme, giving {theme,
	 * page within theme}. Example: counts {2, 3, 1} with pageIndex 3 give 3 − 2 = 1, then 1 < 3,
	 * so {1, 1}. An index past the last page leaves {0, 0}.
	 */
	final int[] locatePage(int pageIndex)
	{
		int[] result = {0, 0};
		
		if (themePageCounts != null)
		{
			for (int i = 0; i < themePageCounts.length; i++)
			{
				if (pageIndex - themePageCounts[i] >= 0 )
				{
					pageIndex -= themePageCounts[i];
				}
				else
				{
					result[0] = i;
					result[1] = pageIndex;
					break;
				}
			}
		}
		
		return result;
	}
	
	final void onThemePageSelected(int themeIndex)
	{
		if (this.themeInfo != null)
			this.themeInfo.selectPage(themeIndex);
	}
	
	/**
	 * The tip fades in over one second, and only while showTips is set; onCreate defaults it to
	 * true.
	 */
	private void showTipView()
	{
		if(showTips)
		{
			mTipView.setVisibility(View.VISIBLE);
			AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
			anim.setDuration(1000L);
		
			mTipView.startAnimation(anim);
		}
	}
	
	/**
	 * Acts only when the tip is visible. It stores false under "KEY_TIPS_FLIP", so later instances
	 * read false in onCreate and never show the tip.
	 */
	final void hideTipView()
	{
		if(mTipView.getVisibility() == View.VISIBLE)
		{
			mTipView.setVisibility(View.GONE);
			AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
			anim.setDuration(1000);
		
			mTipView.startAnimation(anim);
			PrefsUtils.putBoolean("KEY_TIPS_FLIP", false);
			showTips = false;
		}
	}
	
	/**
	 * A new adapter is created on every call; the host's support fragment manager is used instead
	 * of this fragment's child manager.
	 */
	private void setupPager()
	{
		pagerAdapter = new ThemePagerAdapter(this, getActivity().getSupportFragmentManager());
		mPager.setAdapter(pagerAdapter);
		mPager.setOnPageChangeListener(pageChangeListener);
	}
	
	/**
	 * pages.get returns null when the current page is not stored, and then nothing happens.
	 */
	public void startCurrentDownload()
	{
		ThemeItemFragment fragment = pages.get(mCurPageIndex);
		if(fragment != null)
			fragment.startDownload();
	}
	
	public void updateCurrentProgress(long progress)
	{
		ThemeItemFragment fragment = pages.get(mCurPageIndex);
		if(fragment != null)
			fragment.updateProgress(progress);
	}
	
	/**
	 * start is the page within the theme, so slot i reads map key start * 4 + i. For example,
	 * start 1 reads keys 4–7. A missing key or a stored 0 becomes -1, and a null map gives all -1.
	 */
	public int[] getLockStates(int theme, int start)
	{
		int[] result = new int[4];
		SparseIntArray indexMap = themeInfo.getPageIndexMap(theme);
		
		if(indexMap == null)
		{
			Arrays.fill(result, -1);
		}
		else
		{
			for(int i = 0; i < result.length; i++)
			{
				result[i] = indexMap.get(start * 4 + i);
				if(result[i] == 0)
					result[i] = -1;
			}
		}
		
		return result;
	}
	
	public void stopCurrentGifs()
	{
		ThemeItemFragment fragment = pages.get(mCurPageIndex);
		if(fragment != null)
			fragment.pauseGifs();
	}
	
	public void refreshAllPages()
	{
		for(int i = 0; i < pages.size(); i++)
		{
			ThemeItemFragment itemFragment = pages.valueAt(i);
			if(itemFragment != null)
			{
				itemFragment.reloadGifs();
			}
		}
	}
	
	/**
	 * Each stored page key is turned back into a theme and page through locatePage before its lock
	 * values are recomputed.
	 */
	public void refreshLockStates()
	{
		if(pages != null)
		{
			for(int i = 0; i < pages.size(); i++)
			{
				int pageIndex = pages.keyAt(i);
				ThemeItemFragment fragment = pages.valueAt(i);
				int[] index = locatePage(pageIndex);	
				fragment.setLockStates(getLockStates(index[0], index[1]));
			}
		}
	}
	
	/**
	 * The order matters: countPages refreshes themePageCounts before updateDots reads it, and the
	 * old pages are cleared before a new adapter is set.
	 */
	public void rebuildPages()
	{
		if(themeInfo != null && mPager != null)
		{
			themePageCount = countPages();
			updateDots(null);
			clearPages();
			setupPager();
		}
	}
	
	/**
	 * The offset for the selected theme is looked up by its name and defaults to 0. An unchanged
	 * theme count with no pending reload only redraws the dots; otherwise the pages are rebuilt.
	 * Example: counts {2, 3, 1}, selected theme 1 and offset 2 give current page 2 + 2 = 4.
	 */
	public void reloadThemePager()
	{
		Logger.debug(TAG, " reloadThemePager: " + themeInfo + " ---mPager:"  + mPager);
		
		if(themeInfo != null && mPager != null)
		{
			Logger.debug(TAG, "reloadThemePager before mThemeIndex = " + themeIndex + " --" + ( themePageCounts != null ? themePageCounts.length : "0" ));
			int lThemeSize = themeInfo.getPageCount();
			themeIndex = themeInfo.getSelectedPage();
			Logger.debug(TAG, "reloadThemePager after mThemeIndex = " + themeIndex  + " ---:" + lThemeSize);
			String themeName = themeInfo.getPageName(themeIndex);
			Integer offset = themeOffsets.get(themeName);
			themePageOffset = offset == null ? 0 : offset;
			
			if(lThemeSize == themePageCounts.length && !needsReload)
			{
				updateDots(null);
			}
			else
			{
				rebuildPages();

				Logger.debug(TAG, " reloadThemePager: notifyThemeChanged: lThemeSize"  + lThemeSize);
			}
			
			mCurPageIndex = sumPagesBefore(themeIndex) + themePageOffset;
			Logger.debug(TAG, " reloadThemePager: mCurPageIndex" + mCurPageIndex + " mThemePageIndex:" + themePageOffset);
			mPager.setCurrentItem(mCurPageIndex, false);
		}
	}
	
	/**
	 * Empties the page cache and removes the pager's child views, but keeps the adapter.
	 */
	public void clearPages()
	{
		if(pages != null)
		{
			pages.clear();
		}
		
		if(mPager != null)
		{
			Logger.debug(TAG, " destoryCurPages:" + mPager.getChildCount());
			mPager.removeAllViews();
		}
	}
	
	/**
	 * Each theme needs its column count divided by 4, rounded up: 8 gives 2, 9 gives 3 and 0 gives
	 * 0. themePageCounts is replaced as a side effect.
	 */
	public int countPages()
	{
		int count = 0;
		
		if(themeInfo != null)
		{
			int themeSize = themeInfo.getPageCount();
			themePageCounts = new int[themeSize];
			for (int i = 0; i < themeSize; i++) 
			{
				if(themeInfo.getPageColumns(i) % 4 == 0)
					themePageCounts[i] = themeInfo.getPageColumns(i) / 4;
				else
					themePageCounts[i] = themeInfo.getPageColumns(i) / 4 + 1;
				
				count += themePageCounts[i];
			}
		}
		
		Logger.debug(TAG, "viewpage all count:" + count);
		return count;
	}
	
	int themeIndex, fromType;
	
	private ViewPager mPager = null;
	private ThemePagerAdapter pagerAdapter = null;
	private ImageView[] mDots = null;
	private ImageView mTipView = null;
	
	/**
	 * pageCount is the dot count for the selected theme; themePageCount is the total across all
	 * themes.
	 */
	int pageCount = 2, themePageCount = 2;
	int[] themePageCounts = null;
	int mCurPageIndex = 0;
	/**
	 * Page within the selected theme; it is used for the highlighted dot and to compute
	 * mCurPageIndex.
	 */
	int themePageOffset = 0;
	/**
	 * Saved page offset per theme name; reloadThemePager uses 0 when a name is missing.
	 */
	HashMap<String, Integer> themeOffsets = new HashMap<String , Integer>();
	private boolean showTips = false;
	private boolean needsReload = false;
	
	PageProvider themeInfo = null;
	SparseArray<ThemeItemFragment> pages = new SparseArray<ThemeItemFragment>();
	
	private ViewPager.OnPageChangeListener pageChangeListener = new ThemePageChangeListener(this);
	
	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		
		// The host must implement PageProvider or attaching fails.
		if(context instanceof PageProvider)
		{
			themeInfo = (PageProvider) context;
		}
		else
		{
			throw new RuntimeException("The activity should implements ThemeInfoInterface!!");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// A restored instance restores pageCount (default 3) and sets needsReload, so onResume
		// rebuilds the pager.
		if(savedInstanceState != null)
		{
			Logger.debug(TAG, "savedInstanceState != null");
			pageCount = savedInstanceState.getInt("PageCount", 3);
			
			Logger.debug(TAG, "COUNT:" + pages.size());
			needsReload = true;
		}
		
		fromType = getArguments().getInt("from", 17);

		showTips = PrefsUtils.getBoolean("KEY_TIPS_FLIP", true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(2130903129, null);
		mPager = (ViewPager) view.findViewById(2131493195);
		mTipView = (ImageView) view.findViewById(2131493201);
		// themeIndex and countPages must be set before updateDots, and mDots is cleared so that
		// dots are rebuilt inside this new view.
		themeIndex = themeInfo.getSelectedPage();
	
		themePageCount = countPages();
		mDots = null;
		updateDots(view);
		setupPager();
		showTipView();
		
		return view;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		mDots = null;
		pagerAdapter = null;
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onResume() 
	{
		super.onResume();
		// The reload runs once after a restore; the flag is cleared afterwards so later resumes
		// skip it.
		if(needsReload)
		{
			reloadThemePager();
			needsReload = false;
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putInt("PageCount", pageCount);
	}
}
