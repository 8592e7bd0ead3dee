package com.elvevik.gou.view.photowall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Photo wall with pull-to-refresh (a header row that grows while the top is pulled down) and
 * load-more (a footer row; coming into view or a tap asks the listener for the next page).
 */
public class PhotoWallView extends PLA_AbsListView {

	public interface IOSListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IOSListViewListener mListener;
	private final TextView mRefreshHeader;
	private final TextView mLoadFooter;
	private final int mRefreshHeight;
	private boolean mPullRefresh = true;
	private boolean mPullLoad = true;
	private boolean mRefreshing;
	private boolean mLoading;
	private boolean mNoMore;
	private boolean mActive = true;

	public PhotoWallView(Context context) {
		this(context, null);
	}

	public PhotoWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRefreshHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
		mRefreshHeader = new TextView(context);
		mRefreshHeader.setGravity(Gravity.CENTER);
		mRefreshHeader.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mRefreshHeader);
		mLoadFooter = new TextView(context);
		mLoadFooter.setGravity(Gravity.CENTER);
		mLoadFooter.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mRefreshHeight));
		mLoadFooter.setText("点击加载更多");
		mLoadFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		setFooterView(mLoadFooter);
	}

	public void setIOSListViewListener(IOSListViewListener listener) {
		mListener = listener;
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
		setFooterView(enable ? mLoadFooter : null);
	}

	/** While inactive (a hidden tab) the footer coming into view does not load the next page. */
	public void setActive(boolean active) {
		mActive = active;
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
		LayoutParams lp = mRefreshHeader.getLayoutParams();
		if (lp.height != height) {
			lp.height = Math.max(0, height);
			mRefreshHeader.setLayoutParams(lp);
		}
		if (!mRefreshing) {
			mRefreshHeader.setText(height >= mRefreshHeight ? "松开刷新" : "下拉刷新");
		}
	}

	@Override
	protected boolean onPull(int dy) {
		int height = mRefreshHeader.getLayoutParams().height;
		if (!mPullRefresh || mRefreshing || getScrollOffset() > 0 || (dy > 0 && height == 0)) {
			return false;
		}
		setHeaderHeight(height - dy / 2);
		return true;
	}

	@Override
	protected boolean onRelease() {
		int height = mRefreshHeader.getLayoutParams().height;
		if (mRefreshing || height == 0) {
			return false;
		}
		if (height >= mRefreshHeight && mListener != null) {
			mRefreshing = true;
			mNoMore = false;
			mRefreshHeader.setText("正在刷新...");
			setHeaderHeight(mRefreshHeight);
			mListener.onRefresh();
		} else {
			setHeaderHeight(0);
		}
		return true;
	}

	@Override
	protected void onFooterShown() {
		if (mActive && getAdapter() != null && getAdapter().getCount() > 0) {
			post(new Runnable() {
				@Override
				public void run() {
					startLoadMore();
				}
			});
		}
	}

	private void startLoadMore() {
		if (!mPullLoad || mLoading || mNoMore || mRefreshing || mListener == null) {
			return;
		}
		mLoading = true;
		mLoadFooter.setText("正在加载...");
		mListener.onLoadMore();
	}
}
