package com.elvevik.gou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView with pull-to-refresh (a header row that grows while the top is pulled down) and
 * load-more (a footer row; reaching it or a tap asks the listener for the next page).
 */
public class IOSListView extends ListView implements AbsListView.OnScrollListener {

	public interface IOSListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private OnScrollListener mScrollListener;
	private final RefreshRows mRows;
	private float mLastY = -1;

	public IOSListView(Context context) {
		this(context, null);
	}

	public IOSListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRows = new RefreshRows(context);
		mRows.header.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mRows.header, null, false);
		mRows.footer.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, mRows.height));
		addFooterView(mRows.footer, null, false);
		super.setOnScrollListener(this);
	}

	public void setIOSListViewListener(IOSListViewListener listener) {
		mRows.listener = listener;
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		mScrollListener = l;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRows.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mRows.setPullLoadEnable(enable);
		mRows.footer.setVisibility(enable ? View.VISIBLE : View.GONE);
		mRows.footer.getLayoutParams().height = enable ? mRows.height : 1;
		mRows.footer.requestLayout();
	}

	public void stopRefresh() {
		mRows.stopRefresh();
	}

	public void stopLoadMore() {
		mRows.stopLoadMore();
	}

	public void setNoMoreData() {
		mRows.setNoMoreData();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = mRows.headerHeight();
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			if (mRows.pullRefresh && !mRows.refreshing && getFirstVisiblePosition() == 0
					&& (dy > 0 || height > 0) && mRows.header.getTop() >= 0) {
				mRows.setHeaderHeight(height + (int) (dy / 2));
				if (height > 0 || dy > 0) {
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			if (!mRows.refreshing && height > 0) {
				mRows.release();
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A scroll that comes to rest with the footer in view loads the next page.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount()) {
			mRows.startLoadMore();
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
