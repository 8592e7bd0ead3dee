package com.elvevik.gou.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The rows IOSListView and PhotoWallView share: a pull-to-refresh header that grows while the top
 * is pulled down, a load-more footer (a tap asks the listener for the next page), and their state.
 */
public class RefreshRows {
	public final TextView header;
	public final TextView footer;
	/** Full height of the header, and of the footer. */
	public final int height;
	public IOSListView.IOSListViewListener listener;
	public boolean pullRefresh = true;
	public boolean refreshing;
	private boolean pullLoad = true;
	private boolean loading;
	private boolean noMore;

	public RefreshRows(Context context) {
		height = (int) (56 * context.getResources().getDisplayMetrics().density);
		header = new TextView(context);
		header.setGravity(Gravity.CENTER);
		footer = new TextView(context);
		footer.setGravity(Gravity.CENTER);
		footer.setText("点击加载更多");
		footer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefresh = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		if (enable) {
			noMore = false;
			footer.setText("点击加载更多");
		}
	}

	public void stopRefresh() {
		refreshing = false;
		setHeaderHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		footer.setText(noMore ? "没有更多了" : "点击加载更多");
	}

	public void setNoMoreData() {
		noMore = true;
		loading = false;
		footer.setText("没有更多了");
	}

	public int headerHeight() {
		return header.getLayoutParams().height;
	}

	public void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = header.getLayoutParams();
		if (lp.height != height) {
			lp.height = Math.max(0, height);
			header.setLayoutParams(lp);
		}
		if (!refreshing) {
			header.setText(height >= this.height ? "松开刷新" : "下拉刷新");
		}
	}

	/** The pull ended with the header open: pulled far enough it refreshes, else it closes. */
	public void release() {
		if (headerHeight() >= height && listener != null) {
			refreshing = true;
			noMore = false;
			header.setText("正在刷新...");
			setHeaderHeight(height);
			listener.onRefresh();
		} else {
			setHeaderHeight(0);
		}
	}

	public void startLoadMore() {
		if (!pullLoad || loading || noMore || refreshing || listener == null) {
			return;
		}
		loading = true;
		footer.setText("正在加载...");
		listener.onLoadMore();
	}
}
