/*
 * Hosts the guide ViewPager and its indicator dots, and serves as the bitmap cache the guide pages
 * share. Construction sizes an LRU cache in kilobytes and picks which drawables to preload.
 * onCreateView then settles the page count and decodes the preload list into the cache within its
 * budget. It also attaches the adapter and builds one dot per page. The cache is emptied in
 * onDestroy.
 */
package com.renvozo.facefactory.theme;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.util.LruCache;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvozo.album.util.AlbumFeatures;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.app.AppUtils;
import com.renvozo.util.app.BaseApplication;
import com.renvozo.util.log.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * 引导页容器，同时缓存各引导页用到的位图
 */
public class GuidePagerFragment extends Fragment implements GuideBitmapCache {
	/**
	 * 调试标签
	 */
	private static final String TAG = GuidePagerFragment.class.getSimpleName();
	
	private ViewPager viewPager;

	/**
	 * Six by default; initPageCount lowers it to 5 before the adapter and the indicators read it.
	 */
	int pageCount = 6; // 总共几个界面，包括隐藏

	private GuideActionListener actionListener = null;
	
	ImageView indicators[] = null;
	
	private boolean fromSetting = false;
	
	public int[] resIds;
	
	/**
	 * Initialised before the constructor body runs, from the default pageCount: 6 × 1024 = 6144
	 * KB.
	 */
	private int cacheSize = pageCount * 1024;
	
	/**
	 * 创建位图缓存，缓存大小（KB）至少为可用内存的一半
	 */
	public GuidePagerFragment() {
		super();
		// Takes the larger of 6144 KB and half the maximum heap in KB; with a 64 MB heap that is
		// 65536 / 2 = 32768 KB.
		cacheSize = Math.max(cacheSize, (int)(Runtime.getRuntime().maxMemory()/1024)/2);
		bitmapCache = new BitmapLruCache(this, cacheSize);
		initResIds();
	}
	
	public static  int getBitmapSize(Bitmap b) {
		int result = 0;
		if(b != null) {
			// Bytes per row times rows; a 100×50 ARGB_8888 bitmap is typically 400 × 50 = 20000
			// bytes. Null gives 0.
			result = b.getRowBytes() * b.getHeight();
		}
		return result;
	}
	
	private ViewPager.OnPageChangeListener pageChangeListener = new GuidePageChangeListener(this);

	private LruCache bitmapCache;
	
	public static GuidePagerFragment newInstance(boolean bFromSetting){
		GuidePagerFragment mFrag = new GuidePagerFragment();
		Bundle args = new Bundle();
		args.putBoolean("isFromSetting", bFromSetting);
		mFrag.setArguments(args);
		return mFrag;
	}
	
	private void initViewPager(View rootView) {
		//优先加载，提高体验
		//cache bitmap
		preloadBitmaps();
		viewPager = (ViewPager) rootView.findViewById(R.id.ViewPage1);
		GuidePagerAdapter mGuidePagerAdapter = new GuidePagerAdapter(this, getActivity().getSupportFragmentManager());
		viewPager.setAdapter(mGuidePagerAdapter);
		// Add page listener
		viewPager.setOnPageChangeListener(pageChangeListener);
	}
	
	public static Bitmap decodeRawBitmap(int id) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes at 32 bits per pixel with every density set to the same value and scaling off,
		// so the bitmap keeps the resource's pixel size.
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		options.inPurgeable = true;
		options.inInputShareable = true;
		options.inScaled = false;
		options.inDensity = 320;
		options.inScreenDensity = 320;
		options.inTargetDensity = 320;
		InputStream is = BaseApplication.getInstance().getResources().openRawResource(id);
		try {
			// Returns null when the stream cannot be decoded; the finally block closes the stream
			// either way.
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				Logger.debug(TAG, "close failed: " + e);
			}
		}
	}
	
	
	private void initIndicators(View root){
		
		ViewGroup linearLayout_indicators = (ViewGroup) root
				.findViewById(R.id.linearLayout_indicato);

		indicators = new ImageView[pageCount];
		// One dot per page; the first starts selected because the pager opens on page 0.
		for (int i = 0; i != pageCount; i++) {
			ImageView imageView = new ImageView(getActivity());

			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			int margin = getResources().getDimensionPixelOffset(
					R.dimen.guide_icon_padding);
			params.setMargins(margin, 0, margin, 0);
			params.gravity = Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL;

			imageView.setLayoutParams(params);
			indicators[i] = imageView;

			if (i == 0) {
				indicators[i]
						.setBackgroundResource(R.drawable.bg_guide_page_rightselect_selected);
			} else {
				indicators[i]
						.setBackgroundResource(R.drawable.bg_guide_page_rightselect_normal);
			}

			linearLayout_indicators.addView(imageView);
		}
	}
	
	private void initResIds() {
		if(AlbumFeatures.isSupported()){
			resIds = new int[]{
					R.drawable.art_guide_bg05,R.drawable.art_guide_tag02, 
					R.drawable.art_guide_tag01, R.drawable.art_guide_tag03,
					R.drawable.art_guide_tag04, R.drawable.art_guide_tag06,
					R.drawable.art_guide_tag05,R.drawable.bg_guide_page1_1,
					R.drawable.bg_guide_page1_2,R.drawable.bg_guide_page1_3,
					R.drawable.bg_guide_page2_1,R.drawable.bg_guide_page2_2,
					R.drawable.bg_guide_page2_3,R.drawable.bg_guide_page3_1,
					R.drawable.bg_guide_page3_2};
		}else{
			resIds = new int[]{
					R.drawable.art_guide_bg05,R.drawable.art_guide_tag02, 
					R.drawable.art_guide_tag01, R.drawable.art_guide_tag03,
					R.drawable.art_guide_tag04, R.drawable.art_guide_tag06,
					R.drawable.art_guide_tag05};
		} 
	}

	private void initPageCount() {
		// Six pages remain only when the guide is not opened from settings, AppUtils.isEnabled()
		// is false, the named package is absent and isKoudaiShown() is true; every other case
		// gives 5.
		if (!fromSetting && !AppUtils.isEnabled()) {
			boolean isShowKoudai = AppUtils.isKoudaiShown();
			boolean isExistPackage = com.renvozo.util.app.AppUtils.isPackageInstalled("com.elvevik.gou");
			if (isExistPackage || !isShowKoudai) {
				pageCount = 5;
			}
			Logger.debug(TAG, "隐藏口袋包？START_GUIDE_COUNT：" + pageCount
					+ " isShowKoudai:" + isShowKoudai + " isExistPackage:"
					+ isExistPackage + " shoudAddShouldCut:");
		} else {
			pageCount = 5;
		}
	}
	
	@Override
	public Bitmap getBitmap(int resId) {
		// Keys are boxed resource ids; a missing entry or an absent cache gives null.
		return bitmapCache != null ? (Bitmap) bitmapCache.get(resId) : null;
	}

	@Override
	public void putBitmap(int resId, Bitmap bitmap) {
		// Null bitmaps are skipped, because LruCache rejects null values.
		if(bitmap != null && bitmapCache != null) {
			bitmapCache.put(resId, bitmap);
		}
	}
	
	/**
	 * 是否提供满的引导页
	 * @return
	 */
	public boolean isFullGuide() {
		return pageCount == 6;
	}
	
	/**
	 * preload bitmaps
	 */
	public void preloadBitmaps() {
		if(resIds != null) {
			Bitmap b;
			int size = 0, currSize = 0;
			// Decodes in resIds order and stops at the first bitmap that would exceed the budget,
			// recycling it. For example, with 200 KB left and a 300 KB bitmap, that bitmap and all
			// later ids are skipped.
			for(int id : resIds) {
				b = decodeRawBitmap(id);
				size = getBitmapSize(b) / 1024;
				if(cacheSize - currSize < size)
				{
					b.recycle();
					break;
				}
				currSize += size;
				putBitmap(id, b);
			}
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		actionListener = (GuideActionListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View root = inflater.inflate(R.layout.fragment_guide_pager, container, false);
			
		// A missing flag counts as opened from settings, which leads to 5 pages.
		fromSetting = getArguments().getBoolean("isFromSetting", true);
		// Must run before initViewPager and initIndicators, which both read pageCount.
		initPageCount();
		initViewPager(root);
		initIndicators(root);
		return root;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(bitmapCache != null) {
			// Empties the shared cache when the pager goes away; any pages still attached would
			// then decode again.
			bitmapCache.evictAll();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
    	Logger.debug(TAG, "onResume");
	}
	
}
