/*
 * Builds one guide page. The index and total from the arguments pick the layout and the indicator
 * image, and decide whether the page shows a frame animation, an opt-in checkbox or the finish
 * button. Bitmaps come from the shared GuideBitmapCache found on the pager fragment; on a miss
 * they are decoded and added, so pages reuse what the pager preloaded. The host activity must
 * implement GuideActionListener, and the frame animation runs between onResume and onPause.
 */
package com.renvozo.facefactory.theme;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.renvozo.album.util.AlbumFeatures;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.util.bitmap.BitmapUtils;
import com.renvozo.util.app.BaseApplication;
import com.renvozo.util.log.Logger;

public class GuidePageFragment extends Fragment {
	
	private int pageIndex, pageTotal;
	
	private ImageView topImage;
	private ImageView bottomImage;
	private ImageButton nextButton;
	private CheckBox agreeCheckBox;
	private Bitmap pageBitmap, backgroundBitmap;
	private AnimationDrawable frameAnimation;
	private View rootView;
	
	/**
	 * Stays null when no pager fragment is found; every image is then decoded afresh and not
	 * stored.
	 */
	private GuideBitmapCache bitmapCache  = null;
	
	GuideActionListener actionListener = null;
	private View.OnClickListener nextClickListener = new GuideNextClickListener(this); 
	private CompoundButton.OnCheckedChangeListener checkChangeListener = new GuideCheckListener(this); 
	/**
	 * 判断cache中是否有，有就取，没有就从Drawable中解码放进cache后返回
	 * 
	 */
	public static Drawable getCachedDrawable(GuideBitmapCache bitmapCache, int resId) {
		Drawable result = null;
		// A cache hit wraps the stored bitmap. On a miss the raw resource is decoded and, if a
		// cache exists, stored for the next page that needs it.
		if(bitmapCache != null && bitmapCache.getBitmap(resId) != null) {
			Logger.debug("gwtest", " mPageListener.getBitmapFromCache(id):" + bitmapCache.getBitmap(resId));
			result = new BitmapDrawable(BaseApplication.getInstance().getResources(),bitmapCache.getBitmap(resId));
		} else {
			Bitmap bitmap = GuidePagerFragment.decodeRawBitmap(resId);
			if (bitmapCache != null) {
				bitmapCache.putBitmap(resId, bitmap);
			}
			result = new BitmapDrawable(BaseApplication.getInstance().getResources(),bitmap);
		}
		return result;	
	}	

	public static GuidePageFragment newInstance(int pageIndex, int pageTotal) {
		GuidePageFragment fragment = new GuidePageFragment();
		Bundle args = new Bundle();
		args.putInt("pageIndex", pageIndex);
		args.putInt("pageTotal", pageTotal);
		fragment.setArguments(args);
		return fragment;
	}
	
	private void loadFrameAnimation(ImageView imageView){
		//表情绘制
		if(AlbumFeatures.isSupported()){
			frameAnimation = new AnimationDrawable();
			// Pages 0 and 2 loop three frames of 150 ms each, 450 ms per cycle; page 3 loops two
			// frames, 300 ms per cycle.
			if(pageIndex==0){
				frameAnimation.addFrame(getCachedDrawable(bitmapCache, R.drawable.bg_guide_page1_1),150);
				frameAnimation.addFrame(getCachedDrawable(bitmapCache, R.drawable.bg_guide_page1_2),150);
				frameAnimation.addFrame(getCachedDrawable(bitmapCache, R.drawable.bg_guide_page1_3),150);
			}else if(pageIndex==2){
				frameAnimation.addFrame(getCachedDrawable(bitmapCache, R.drawable.bg_guide_page2_1),150);
				frameAnimation.addFrame(getCachedDrawable(bitmapCache, R.drawable.bg_guide_page2_2),150);
				frameAnimation.addFrame(getCachedDrawable(bitmapCache, R.drawable.bg_guide_page2_3),150);
			}else if(pageIndex==3){
				frameAnimation.addFrame(getCachedDrawable(bitmapCache, R.drawable.bg_guide_page3_1),150);
				frameAnimation.addFrame(getCachedDrawable(bitmapCache, R.drawable.bg_guide_page3_2),150);
			}
			frameAnimation.setOneShot(false);
		}else{
			if(pageIndex==0){
				// Without the feature the page's drawable resource is used; it must itself be an
				// AnimationDrawable or the cast throws.
				frameAnimation = (AnimationDrawable) loadDrawable(R.drawable.bg_guide_page1);
			}else if(pageIndex==2){
				frameAnimation = (AnimationDrawable) loadDrawable(R.drawable.bg_guide_page2);
			}else if(pageIndex==3){
				frameAnimation = (AnimationDrawable) loadDrawable(R.drawable.bg_guide_page3);
			}
		}
		imageView.setImageDrawable(frameAnimation);
	}
	public static void setCachedBackground(GuideBitmapCache bitmapCache, View view, int resId) {
		if(bitmapCache != null && bitmapCache.getBitmap(resId) != null) {
			// Same hit-or-decode rule as getCachedDrawable, applied to a view background.
			view.setBackgroundDrawable(new BitmapDrawable(bitmapCache.getBitmap(resId)));
		} else {
			Bitmap bitmap = GuidePagerFragment.decodeRawBitmap(resId);
			if (bitmapCache != null) {
				bitmapCache.putBitmap(resId, bitmap);
			}
			view.setBackgroundDrawable(new BitmapDrawable(bitmap));
		}
	}
	public static void setCachedImage(GuideBitmapCache bitmapCache, ImageView imageView, int resId) {
		if(bitmapCache != null && bitmapCache.getBitmap(resId) != null) {
			imageView.setImageBitmap(bitmapCache.getBitmap(resId));
		} else {
			Bitmap bitmap = GuidePagerFragment.decodeRawBitmap(resId);
			if (bitmapCache != null) {
				bitmapCache.putBitmap(resId, bitmap);
			}
			imageView.setImageBitmap(bitmap);
		}
	}
	
	
	/**
	 * 引导页背景，页码不在范围内时返回0
	 * @return
	 */
	public int getBackgroundResId() {
		int res = R.drawable.art_guide_bg05;
		switch (pageIndex) {
		case 0:
		case 1:
		case 2:
		case 3:
		case 5:
			break;
		case 4:
			break;
		default:
			res = 0;
			break;
		}
		return res;
	}
	public Drawable loadDrawable(int id){
		return FaceFactoryApplication.getInstance().getResources().getDrawable(id);
	}
	/**
	 * 设置bitmapcache
	 * @param bitmapCache
	 */
	public void setBitmapCache(GuideBitmapCache bitmapCache) {
		// A null argument leaves the current cache in place rather than clearing it.
		if(bitmapCache != null) {
			this.bitmapCache = bitmapCache;
		}
	}
	
    public void saveInstallFlag(boolean value) {
    	Logger.debug("GuidePageFragment","setWhetherInstallMtxx:" + value);
    	AppSettings.getInstance().setInstallKoudai(value);
	}
	/**
	 * 动态添加指示标志
	 * @return
	 */
	public int getIndicatorResId() {
		int res = -1;
		switch (pageIndex) {
		case 0:
			res = R.drawable.art_guide_tag01;
			break;
		case 1:
			res = R.drawable.art_guide_tag02;
			break;
		case 2:
			res = R.drawable.art_guide_tag03;
			break;
		case 3:
			res = R.drawable.art_guide_tag04;
			break;
		case 4:
			// In a five-page guide page 4 is the last page, so it takes the tag06 image that page
			// 5 uses in a six-page guide.
			if(pageTotal == 5){
				res = R.drawable.art_guide_tag06;
			}else{
				res = R.drawable.art_guide_tag05;
			}
			break;
		case 5:
			res = R.drawable.art_guide_tag06;
			break;

		default:
			break;
		}
		return res;
	}	
	/**
	 * 根据当前页码和总页数选择布局
	 * @return
	 */
	public int getLayoutResId() {
		
		int res = R.layout.fragment_guide;
		switch (pageIndex) {
		case 0:
			res = R.layout.fragment_guide_1_2_3;
			break;
		case 1:
			res = R.layout.fragment_guide;
			break;
		case 2:
			res = R.layout.fragment_guide_1_2_3;
			break;
		case 3:
			res = R.layout.fragment_guide_1_2_3;
			break;
		case 4:
			// Same rule as the indicator: with 5 pages, page 4 gets the last-page layout; with 6
			// pages it gets fragment_guide_4 and page 5 is last.
			if(pageTotal == 5){
				res = R.layout.fragment_guide_last;
			}else{
				res = R.layout.fragment_guide_4;
			}
			break;
		case 5:
			res = R.layout.fragment_guide_last;
		}
		return res;
	}	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException unless the activity implements GuideActionListener.
		actionListener = (GuideActionListener) activity;
		// The cache is the pager fragment looked up by id; if it is absent, findFragmentById
		// returns null and setBitmapCache ignores it.
		GuideBitmapCache pagerFragment = (GuideBitmapCache) getFragmentManager()
				.findFragmentById(R.id.guide_pager_fragment);
		setBitmapCache(pagerFragment);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read from the arguments on every create, so the fragment must be built with newInstance.
		pageIndex = getArguments().getInt("pageIndex");
		pageTotal = getArguments().getInt("pageTotal");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Example: a total of 6 makes page 5 last, and a total of 5 makes page 4 last.
		boolean isLastPage = (pageIndex == pageTotal - 1);
		int resId = getLayoutResId();
		Logger.debug("GuidePageFragment", "mpageNum:" + pageIndex + " pageTotal:" + pageTotal + " resId:" + resId);
		ViewGroup rootView = (ViewGroup) inflater.inflate(resId, container, false);

		this.rootView = rootView.findViewById(R.id.rootView);
		setCachedBackground(bitmapCache, this.rootView, getBackgroundResId());
				
		int indicatorResId = getIndicatorResId();
		// -1 means the page has no indicator image, so the indicator view is left untouched.
		if (indicatorResId != -1) {
			topImage = (ImageView) rootView.findViewById(R.id.indicator_image);
			setCachedImage(bitmapCache, topImage, getIndicatorResId());
		}
		if (isLastPage) {
			nextButton = (ImageButton) rootView.findViewById(R.id.next_button);
			// Only the last page wires the finish button, so its layout must contain next_button.
			nextButton.setOnClickListener(nextClickListener);
		} else {
			// Pages 0, 2 and 3 get the bottom animation; page 1 gets neither the animation nor the
			// checkbox.
			if(pageIndex == 0 || pageIndex == 2 || pageIndex==3){
				bottomImage = (ImageView) rootView.findViewById(R.id.bottom_image);
				loadFrameAnimation(bottomImage);
			}else if (pageIndex == 4 && pageTotal == 6) {
				agreeCheckBox = (CheckBox) rootView.findViewById(R.id.toggle_checkbox);
				agreeCheckBox.setOnCheckedChangeListener(checkChangeListener); 
				// The checkbox's initial state is stored so the setting is written even if the
				// user never toggles it.
				AppSettings.getInstance().setInstallKoudai(agreeCheckBox.isChecked());
			}
		}

		return rootView;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger.error("GuidePageFragment", "onDestroy:~gc the bitmap: curPage:"+ pageIndex);
		// The image and background are released only when an indicator was set up, which holds for
		// pages 0 to 5.
		if(topImage!=null){
			topImage.setImageBitmap(null);
			rootView.setBackgroundDrawable(null);
			BitmapUtils.recycle(backgroundBitmap);
			BitmapUtils.recycle(pageBitmap);
		}
		if(frameAnimation!=null){
			// Detaching the callback keeps the animation from holding the page's view after
			// destroy.
			frameAnimation.setCallback(null);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if(frameAnimation!=null){
			// Stopped here and restarted in onResume, so frames advance only while the page is in
			// the foreground.
			frameAnimation.stop();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		if(frameAnimation!=null){
			frameAnimation.start();
		}
	}

}
