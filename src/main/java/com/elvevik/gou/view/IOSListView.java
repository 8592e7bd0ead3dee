package com.elvevik.gou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * ListView with pull-to-refresh (a header row that grows while the top is pulled down) and
 * load-more (a footer row; reaching it or a tap asks the listener for the next page).
 */
public class IOSListView extends ListView implements AbsListView.OnScrollListener {

	public interface IOSListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IOSListViewListener mListener;
	private OnScrollListener mScrollListener;
	private final TextView mRefreshHeader;
	private final TextView mLoadFooter;
	private final int mRefreshHeight;
	private boolean mPullRefresh = true;
	private boolean mPullLoad = true;
	private boolean mRefreshing;
	private boolean mLoading;
	private boolean mNoMore;
	private float mLastY = -1;

	public IOSListView(Context context) {
		this(context, null);
	}

	public IOSListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
		mRefreshHeader = new TextView(context);
		mRefreshHeader.setGravity(Gravity.CENTER);
		mRefreshHeader.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mRefreshHeader, null, false);
		mLoadFooter = new TextView(context);
		mLoadFooter.setGravity(Gravity.CENTER);
		mLoadFooter.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mRefreshHeight));
		mLoadFooter.setText("点击加载更多");
		mLoadFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(mLoadFooter, null, false);
		super.setOnScrollListener(this);
	}

	public void setIOSListViewListener(IOSListViewListener listener) {
		mListener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoad = enable;
		if (enable) {
			mNoMore = false;
			mLoadFooter.setText("点击加载更多");
		}
		mLoadFooter.setVisibility(enable ? View.VISIBLE : View.GONE);
		mLoadFooter.getLayoutParams().height = enable ? mRefreshHeight : 1;
		mLoadFooter.requestLayout();
	}

	public void stopRefresh() {
		mRefreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		mLoading = false;
		mLoadFooter.setText(mNoMore ? "没有更多了" : "点击加载更多");
	}

	public void setNoMoreData() {
		mNoMore = true;
		mLoading = false;
		mLoadFooter.setText("没有更多了");
	}

	private void setHeaderHeight(int height) {
		android.view.ViewGroup.LayoutParams lp = mRefreshHeader.getLayoutParams();
		lp.height = Math.max(0, height);
		mRefreshHeader.setLayoutParams(lp);
		if (!mRefreshing) {
			mRefreshHeader.setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = mRefreshHeader.getLayoutParams().height;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mPullRefresh && !mRefreshing && getFirstVisiblePosition() == 0
					&& (dy > 0 || height > 0) && mRefreshHeader.getTop() >= 0) {
				setHeaderHeight(height + (int) (dy / 2));
				if (height > 0 || dy > 0) {
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mRefreshing && height > 0) {
				if (height >= mRefreshHeight && mListener != null) {
					mRefreshing = true;
					mNoMore = false;
					mRefreshHeader.setText("正在刷新...");
					setHeaderHeight(mRefreshHeight);
					mListener.onRefresh();
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		if (!mPullLoad || mLoading || mNoMore || mRefreshing || mListener == null) {
			return;
		}
		mLoading = true;
		mLoadFooter.setText("正在加载...");
		mListener.onLoadMore();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scroll that comes to rest with the footer in view loads the next page.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			startLoadMore();
		}
		if (mScrollListener != null) {
			mScrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (mScrollListener != null) {
			mScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}
}
