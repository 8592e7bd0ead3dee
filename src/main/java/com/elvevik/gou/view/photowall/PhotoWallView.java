package com.elvevik.gou.view.photowall;

import android.content.Context;
import android.util.AttributeSet;

import com.elvevik.gou.view.IOSListView;
import com.elvevik.gou.view.RefreshRows;

/**
 * Photo wall with pull-to-refresh (a header row that grows while the top is pulled down) and
 * load-more (a footer row; coming into view or a tap asks the listener for the next page).
 */
public class PhotoWallView extends PLA_AbsListView {

	public interface IOSListViewListener extends IOSListView.IOSListViewListener {
	}

	private final RefreshRows mRows;
	private boolean mActive = true;

	public PhotoWallView(Context context) {
		this(context, null);
	}

	public PhotoWallView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mRows = new RefreshRows(context);
		mRows.header.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mRows.header);
		mRows.footer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, mRows.height));
		setFooterView(mRows.footer);
	}

	public void setIOSListViewListener(IOSListViewListener listener) {
		mRows.listener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mRows.setPullRefreshEnable(enable);
	}

	public void setPullLoadEnable(boolean enable) {
		mRows.setPullLoadEnable(enable);
		setFooterView(enable ? mRows.footer : null);
	}

	/** While inactive (a hidden tab) the footer coming into view does not load the next page. */
	public void setActive(boolean active) {
		mActive = active;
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
	protected boolean onPull(int dy) {
		int height = mRows.headerHeight();
		if (!mRows.pullRefresh || mRows.refreshing || getScrollOffset() > 0 || (dy > 0 && height == 0)) {
			return false;
		}
		mRows.setHeaderHeight(height - dy / 2);
		return true;
	}

	@Override
	protected boolean onRelease() {
		if (mRows.refreshing || mRows.headerHeight() == 0) {
			return false;
		}
		mRows.release();
		return true;
	}

	@Override
	protected void onFooterShown() {
		if (mActive && getAdapter() != null && getAdapter().getCount() > 0) {
			post(new Runnable() {
				@Override
				public void run() {
					mRows.startLoadMore();
				}
			});
		}
	}
}
