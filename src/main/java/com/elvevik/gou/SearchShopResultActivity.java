/*
 * Shows paged shop search results for the keyword passed as category_name. loadPage sends a
 * SearchRequest with request type 100 for the first page or a refresh and 101 for more; replies go
 * through onRequestData to onDataLoaded, which fills the adapter, advances pageIndex and switches
 * between the list and the loading view. Errors show a full-screen error only while nothing is
 * listed.
 */
package com.elvevik.gou;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.SearchRequest;
import com.elvevik.gou.view.IOSListView;
import com.elvevik.gou.view.IOSListView.IOSListViewListener;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.LoadingInfoView.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchShopResultActivity extends BaseActivity implements
		IOSListViewListener, RefreshListener {
	private IOSListView listView;
	private SearchShopListAdapter adapter = null;
	private LoadingInfoView loadingView;
	/**
	 * Next page to request; reset to 1 for type 100 and raised by one after each successful load.
	 */
	private int pageIndex = 1;
	private String categoryName = null;

	/**
	 * The loading view covers the list only when nothing is shown yet or a clear is asked for, so
	 * a load-more keeps the list visible.
	 */
	private void loadPage(int requestType, boolean clear) {
		if (adapter == null || adapter.getCount() == 0 || clear) {
			showLoading();
		}

		if (adapter != null && clear) {
			adapter.clear();
		}

		if (requestType == 100) {
			pageIndex = 1;
		}

		// The home-screen search position is sent only when the caller passed a value of 0 or
		// more.
		int mPos = getIntent().getIntExtra("search_position", -1);
		Map<String, String> args = new HashMap<String, String>();
		args.put("limit", "24");
		args.put("page", String.valueOf(pageIndex));
		args.put("keyword", categoryName);
		if (mPos >= 0) {
			// 首页搜索的位置
			args.put("sugPos", String.valueOf(mPos));
		}

		executeRequest(new SearchRequest(SearchShopResultActivity.this, args,
				handler.obtainMessage(requestType)));
	}

	private void showLoading() {
		listView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showLoading();
	}

	private void onDataLoaded(int requestType, Object data) {
		ArrayList tempArray = (ArrayList) data;

		// The empty message appears only when the list has nothing; an empty load-more page adds
		// nothing and, with size 0 under 12, marks the end.
		if (adapter == null || adapter.getCount() == 0) {
			if (tempArray == null || tempArray.size() == 0) {
				showEmpty();
				return;
			}
		}

		if (adapter != null) {
			if (requestType == 100) {
				adapter.clear();
			}
		}
		adapter.addItems(tempArray);

		if (requestType == 100) {
			listView.stopRefresh();
			listView.setSelection(0);
		} else {
			listView.stopLoadMore();
		}

		// A short page ends paging, e.g. 10 results turn off load more.
		if (tempArray.size() < 12) {
			listView.setNoMoreData();
		}

		pageIndex++;

		listView.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	private void showEmpty() {
		listView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showMessage("没有搜索到相关内容");
	}

	private void showError() {
		listView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showError(true);
	}

	@Override
	protected void onRequestError(int requestType, RequestError error) {
		if (adapter == null || adapter.getCount() == 0) {
			showError();
			return;
		}

		// With results already shown, a failure keeps them and only codes 1001 and 1002 produce a
		// toast.
		if ((error.getCode() == 1002 || error
				.getCode() == 1001)
				&& adapter.getCount() > 0) {
			Toast.makeText(this, "内容加载失败，请检查网络后再试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onRequestData(int requestType, Object data) {
		onDataLoaded(requestType, data);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.search_shop_result);
		listView = (IOSListView) findViewById(ViewIds.shop_list);
		loadingView = (LoadingInfoView) findViewById(ViewIds.loading_info);
		findViewById(ViewIds.back_button).setOnClickListener(backClickListener);
		// Pull-to-refresh is off; onRefresh, also reached through the loading view's listener,
		// reloads page 1 and clears the list.
		listView.setPullRefreshEnable(false);
		listView.setIOSListViewListener(this);
		loadingView.setRefreshListener(this);
		adapter = new SearchShopListAdapter(this, this, new ArrayList());
		listView.setAdapter(adapter);
		categoryName = getIntent().getStringExtra("category_name");
		if (!TextUtils.isEmpty(categoryName)) {
			((TextView) findViewById(ViewIds.title_text)).setText(categoryName);
		}
		loadPage(100, false);
	}

	@Override
	public void onLoadMore() {
		loadPage(101, false);
	}

	@Override
	public void onRefresh() {
		loadPage(100, true);
	}
}
