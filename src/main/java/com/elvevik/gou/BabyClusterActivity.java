/*
 * Shows a paged photo wall of products for the "guessid" and "guessname" pair from the intent,
 * optionally tagged with "refer_path". PageListRequest is sent with type 101 for a fresh first
 * page and 100 for the next page. The onRequestProgress and onRequestError overrides branch on
 * that type. start holds the offset of the next page and moves forward from each result's total.
 * Tapping an item opens BabyDetailActivity with the items from that one onward and a Messenger
 * around handler2. When a result carries a Messenger, the new items are sent to it.
 */
package com.elvevik.gou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevik.gou.adapter.PhotoWallAdapter;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.request.PageListRequest;
import com.elvevik.gou.request.PageListResult;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.photowall.PLA_AbsListView;
import com.elvevik.gou.view.photowall.PLA_AdapterView;
import com.elvevik.gou.view.photowall.PhotoWallView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 商品聚类列表界面
 */
public class BabyClusterActivity extends BaseActivity implements LoadingInfoView.RefreshListener, PLA_AbsListView.OnScrollListener,
        PLA_AdapterView.OnItemClickListener, PhotoWallView.IOSListViewListener {
	/**
	 * Offset sent as "start". Type 101 resets it to 0.
	 */
	private int start = 0;
	/**
	 * Only values above 0 trigger the adapter reattach and scroll in onResume, which then resets
	 * it to -1.
	 */
	int restorePosition = -1;
	/**
	 * Adapter-relative range of visible items, with header rows subtracted, used to load images
	 * once scrolling stops.
	 */
	private int firstItemIndex = 0;
	private int lastItemIndex = 0;
	private PhotoWallAdapter adapter;
	private PhotoWallView photoWall;
	private LoadingInfoView loadingView;
	private String guessId;
	private String guessName;
	private String referrer;
	private Handler handler2= new BabyClusterHandler(this);

	//加载数据
	private void loadData(int requestType) {
		requestPage(requestType, null);
	}

	private void readIntentExtras(Intent intent) {
		guessId = intent.getStringExtra("guessid");
		guessName = intent.getStringExtra("guessname");
		referrer = intent.getStringExtra("refer_path");
		TextView textView = (TextView) findViewById(ViewIds.clusterTitle);
		if (!TextUtils.isEmpty(guessName)) {
			textView.setText(guessName);
		}
	}

	//显示空数据
	private void showNoData() {
		photoWall.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showNoData();
	}

	/**
	 * Shows the full-screen loading state for a refresh or while the list is empty, then asks for
	 * 50 items from start. any is attached as the message's obj.
	 */
	final void requestPage(int requestType, Object any) {
		if (adapter.getCount() == 0 || requestType == 101) {
			showLoadingState();
		}
		if (requestType == 101) {
			start = 0;
		}
		Map<String, String> params = new HashMap<>();
		params.put("limit", "50");
		params.put("start", start + "");
		// guessName and guessId may be null when the extras are missing, and HashMap stores null
		// values as given.
		params.put("name", guessName);
		params.put("id", guessId);

		if (!TextUtils.isEmpty(referrer)) {
			params.put("refer", referrer);
		}
		Message message = handler.obtainMessage(requestType);
		message.obj = any;
		PageListRequest request = new PageListRequest(this, params, message);
		executeRequest(request);
	}

	private void showLoadingState() {
		loadingView.setVisibility(View.VISIBLE);
		photoWall.setVisibility(View.GONE);
		loadingView.showLoading();
	}

	@Override
	protected void onRequestError(final int requestType, final RequestError result) {
		if (requestType == 101) {
			photoWall.stopRefresh();
		} else if (requestType == 100) {
			photoWall.stopLoadMore();
		}
		if (adapter == null || adapter.getCount() == 0) {
			photoWall.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.showError(true);
		} else if (result.getCode() == 1002 || result.getCode() == 1001) {
			Toast.makeText(BabyClusterActivity.this, "内容加载失败，请检查网络后再试", Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRequestProgress(final int requestType, final Object result, final Object resultObject) {
		final PageListResult<Product> data = (PageListResult<Product>) result;
		loadingView.setVisibility(View.GONE);
		photoWall.setVisibility(View.VISIBLE);

		// An empty first page shows the no-data view. An empty next page turns off pull-to-load,
		// so no further pages are requested.
		if (requestType == 101 && (data.items == null || data.items.size() == 0)) {
			showNoData();
		} else {
			if (requestType == 101) {
				photoWall.stopRefresh();
				photoWall.setSelectionFromTop(0,0);
			} else if (requestType == 100) {
				photoWall.stopLoadMore();
				if (data.items == null || data.items.size() == 0) {
					photoWall.setPullLoadEnable(false);
				}
			}

			if (adapter != null && requestType == 101) {
				adapter.clear();
			}
			adapter.addItems(data.items);
			// For example, start 50 and total 120 give a next offset of 120. A smaller total never
			// moves start backward.
			start = Math.max(data.total, start);
			// instanceof is already false for null, so the null test adds nothing.
			if (resultObject != null && resultObject instanceof Messenger) {
				try {
					Messenger messenger = (Messenger) resultObject;
					Message message = new Message();
					message.obj = data.items;
					messenger.send(message);
				} catch (Exception e) {

				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(LayoutIds.babyCluster);
		photoWall = (PhotoWallView) findViewById(ViewIds.photoWall);
		loadingView = (LoadingInfoView) findViewById(ViewIds.clusterLoading);
		// Pull-to-refresh on the wall is turned off.
		photoWall.setPullRefreshEnable(false);
		adapter = new PhotoWallAdapter(this, new ArrayList<Product>());
		photoWall.setAdapter(adapter);
		photoWall.setOnItemClickListener(this);
		photoWall.setIOSListViewListener(this);
		photoWall.setOnScrollListener(this);
		loadingView.setRefreshListener(this);
		findViewById(ViewIds.back).setOnClickListener(backClickListener);
		readIntentExtras(getIntent());
		loadData(101);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		adapter.clear();
		photoWall.setAdapter(null);
	}

	@Override
	public void onItemClick(final PLA_AdapterView<?> parent, final View view, final int position, final long id) {
		// Header rows are ignored. With one header, position 3 maps to adapter index 2, and the
		// detail screen receives items from index 2 to the end. lastPosition still includes the
		// header offset.
		if (position < photoWall.getHeaderViewsCount()) {
			return;
		}
		Intent intent = new Intent(this, BabyDetailActivity.class);
		final ArrayList<Product> products = new ArrayList<>();
		final List<Product> items = adapter.getItems();
		for (int i = position-photoWall.getHeaderViewsCount(); i < items.size(); i++) {
			products.add(items.get(i));
		}
		intent.putExtra("products", products);
		Messenger messenger = new Messenger(handler2);
		intent.putExtra("lastPosition", position);
		intent.putExtra("handler", messenger);
		startActivity(intent);
	}

	@Override
	public void onLoadMore() {
		loadData(100);
	}

	@Override
	public void onRefresh() {
		loadData(101);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter is set again before scrolling so the wall rebuilds its rows.
		if (restorePosition > 0) {
			photoWall.setAdapter(adapter);
			photoWall.setSelectionFromTop(restorePosition,0);
			restorePosition = -1;
		}
	}

	@Override
	public void onScroll(final PLA_AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
		if (photoWall != null) {
			firstItemIndex = firstVisibleItem - photoWall.getHeaderViewsCount();
			lastItemIndex = firstItemIndex + visibleItemCount;
		}
	}

	@Override
	public void onScrollStateChanged(final PLA_AbsListView view, final int scrollState) {
		// State 0 loads images for the visible range. It is skipped while the first visible
		// adapter item is index 0 or the range is empty.
		if (scrollState == 0) {
			if (adapter != null && firstItemIndex > 0 && lastItemIndex > 0) {
				adapter.loadRange(firstItemIndex, lastItemIndex);
			}
		}
	}
}
