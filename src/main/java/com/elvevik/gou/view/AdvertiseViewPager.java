/*
 * Wraps a ViewPager of ad images with an optional page indicator, a default-image area that stays
 * until a non-empty adapter arrives, and timed auto-play. Callers set an AdvertisePagerAdapter
 * first, then the indicator, then start auto-play, since each of these reads the adapter present
 * at call time. Auto-play rests on the handler's message 0: starting posts it with the time-span
 * delay, stopping removes it, and isRunning keeps a second start from posting a duplicate.
 */
package com.elvevik.gou.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.elvevik.gou.bind.DrawableIds;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.request.AdItem;

import java.util.List;

public class AdvertiseViewPager extends LinearLayout {

	private ViewPager mViewPager;
	/**
	 * Auto-play delay in milliseconds, 8 seconds by default; setTimeSpan affects only messages
	 * posted afterwards.
	 */
	private long mTimeSpan = 8000;
	private boolean isRunning = false;

	private Handler mHandler = new AutoPlayHandler(this);

	public AdvertiseViewPager(Context context) {
		this(context, null);
	}

	public AdvertiseViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(LayoutIds.advertise_view_pager, this, true);
		mViewPager = (ViewPager) findViewById(ViewIds.view_pager);
	}

	/**
	 * Advances one page and wraps to the first after the last: with 3 pages on page 2, next
	 * becomes 3, which equals the count, so it goes back to 0. An adapter must already be set.
	 */
	final void doBroadcast() {
		// 当前页加1
		int next = mViewPager.getCurrentItem() + 1;
		if (next == mViewPager.getAdapter().getCount()) {
			next = 0;
		}
		mViewPager.setCurrentItem(next);
	}

	final void scheduleNextBoradcast() {
		// Dropping any pending message 0 first keeps at most one advance scheduled.
		mHandler.removeMessages(0);
		Message msg = mHandler.obtainMessage(0);
		mHandler.sendMessageDelayed(msg, mTimeSpan);
	}

	public void clearAllData() {
		PagerAdapter adapter = mViewPager.getAdapter();
		// The cast holds because setPagerAdapter only accepts an AdvertisePagerAdapter.
		if (adapter != null) {
			((AdvertisePagerAdapter) adapter).cleanData();
		}
	}

	public int getCount() {
		PagerAdapter adapter = mViewPager.getAdapter();
		return adapter != null ? adapter.getCount() : 0;
	}

	public List getData() {
		PagerAdapter adapter = mViewPager.getAdapter();
		return adapter != null ? ((AdvertisePagerAdapter) adapter).getData()
				: null;
	}

	public void setPagerAdapter(AdvertisePagerAdapter adapter) {
		mViewPager.setAdapter(adapter);
		// A null or empty adapter leaves the pager and the default image as they were.
		if (adapter != null && adapter.getCount() > 0) {
			mViewPager.setVisibility(VISIBLE);
			this.findViewById(ViewIds.default_image_layout)
					.setVisibility(GONE);
			// 清空默认图片
			((ViewGroup) findViewById(ViewIds.default_image_layout))
					.removeAllViews();
		}
	}

	public void setShowIndicator(boolean isIndicator) {
		PagerAdapter adapter = mViewPager.getAdapter();
		// The indicator is built and set as page listener in every case. It is placed in the
		// layout only with at least two pages and the flag set, and the layout is emptied first so
		// repeated calls don't stack indicators.
		PageIndicator indicator = new PageIndicator(this, getContext(), adapter);
		if (adapter != null && adapter.getCount() > 1 && isIndicator) {
			((ViewGroup)findViewById(ViewIds.indicator_layout)).removeAllViews();
			((ViewGroup)findViewById(ViewIds.indicator_layout)).addView(indicator);
		}
		mViewPager.setOnPageChangeListener(indicator);
	}

	public void setTimeSpan(long timespan) {
		mTimeSpan = timespan;
	}

	public void startAutoPlay() {
		if (!isRunning) {
			PagerAdapter adapter = mViewPager.getAdapter();
			// A single page needs no rotation, so auto-play stays off and isRunning stays false.
			if (adapter != null && adapter.getCount() > 1) {
				// 开始轮播
				Message msg = mHandler.obtainMessage(0);
				mHandler.sendMessageDelayed(msg, mTimeSpan);
				isRunning = true;
			}
		}
	}

	public void stopAutoPaly() {
		// 删除所有轮播消息
		mHandler.removeMessages(0);
		isRunning = false;
	}

	/**
	 * Makes a fresh AdvertiseView for each page and uses that view itself as the page key, which
	 * is why isViewFromObject compares by identity.
	 */
	public static class AdvertisePagerAdapter extends PagerAdapter {

		private String mPostion;
		private Context mContext;

		public AdvertisePagerAdapter(Context context, List data, String postion) {
			mData = data;
			mPostion = postion;
			this.mContext = context;
		}

		@Override
		public int getCount() {
			return mData == null ? 0 : mData.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			AdvertiseView advertiseView = new AdvertiseView(mContext, mPostion);
			AdItem advertise = (AdItem) mData.get(position);
			advertiseView.setData(advertise);
			ImageLoader.load("advertise", advertise.imageUrl, advertiseView,
					DrawableIds.advertise_default);
			((ViewPager) container).addView(advertiseView);
			return advertiseView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		private List mData;

		/**
		 * Clears the caller's own list, the one passed to the constructor and returned by getData,
		 * then tells the pager to refresh.
		 */
		public void cleanData() {
			if (mData != null) {
				mData.clear();
				notifyDataSetChanged();
			}
		}

		public List getData() {
			return mData;
		}
	}
}
