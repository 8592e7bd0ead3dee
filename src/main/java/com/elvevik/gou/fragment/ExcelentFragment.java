/*
 * Shows the shops of one group in a list, with the group id and type read from the fragment
 * arguments when the cache tag is built. Items come from an ExcelentCacheLoader when it has any,
 * otherwise from a ShopGroupRequest whose result replaces the adapter data. A local broadcast
 * receiver for the shop-sync-complete action is registered in onCreate and unregistered in
 * onDestroy. The last visible row is remembered whenever scrolling stops and restored by
 * onCacheCleared, and a tapped shop opens the shop detail screen.
 */
package com.elvevik.gou.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.elvevik.gou.ShopDetailActivity;
import com.elvevik.gou.adapter.ShopAdapter;
import com.elvevik.gou.bind.Ids;
import com.elvevik.gou.bind.Layouts;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.ShopGroupRequest;
import com.elvevik.gou.request.ShopItem;
import com.elvevik.gou.view.LoadingInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExcelentFragment extends CacheFragment implements
		android.widget.AbsListView.OnScrollListener, OnItemClickListener,
		LoadingInfoView.RefreshListener {

	private static final Logger logger = LoggerFactory.getLogger("elvevik");

	private LoadingInfoView loadingView;
	private ListView listView;
	ShopAdapter adapter;
	private String groupId;
	private int groupType;

	/**
	 * Created with the fragment so the same instance is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private SyncReceiver syncReceiver = new SyncReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.android.koudai.action.syncshop.complete");
		intentFilter.addCategory("android.intent.category.DEFAULT");
		getLocalBroadcastManager()
				.registerReceiver(syncReceiver, intentFilter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(Layouts.excelent_fragment, container, false);
	}

	/**
	 * A DataHandler holding this fragment, given to the ShopAdapter when the list is built.
	 */
	private Handler adapterHandler = new DataHandler(this);
	/**
	 * The last visible position when scrolling last stopped; 0 means there is nothing to restore.
	 */
	private int lastVisible = 0;

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (ListView) view.findViewById(Ids.shop_list);
		loadingView = (LoadingInfoView) view.findViewById(Ids.loading_info);
		loadingView.setRefreshListener(this);
		ArrayList<ShopItem> dataSource = new ArrayList<ShopItem>();
		adapter = new ShopAdapter(getActivity(), dataSource, adapterHandler);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adapter != null) {
			// The adapter is refreshed on every resume once it exists.
			adapter.refresh();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getLocalBroadcastManager().unregisterReceiver(syncReceiver);
	}

	private void loadData(int pageIndex) {
		showLoadingState();
		// The message carries no request code, so the callbacks below handle every response the
		// same way.
		Message msg = handler.obtainMessage();
		Map<String, String> paramMap = new HashMap<String, String>();
		paramMap.put("groupId", groupId);
		paramMap.put("groupType",
				new StringBuilder(String.valueOf(groupType)).toString());
		// Index 1 asks for 10 shops and any other index asks for 50; callers pass groupType as the
		// index, so a group type of 1 gets 10.
		int limit = pageIndex == 1 ? 10
				: 50;
		paramMap.put("limit", new StringBuilder(String.valueOf(limit))
				.toString());
		new ShopGroupRequest(getActivity(), paramMap, msg).execute();
	}

	private void showLoadingState() {
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadingView.showLoading();
	}

	@Override
	protected void onRequestError(int reqCode, RequestError error) {
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadingView.showError(true);
	}

	@Override
	protected void onRequestSuccess(int reqCode, Object data) {
		ArrayList<ShopItem> shopItems = (ArrayList<ShopItem>) data;
		// The whole list is replaced rather than appended, and the view scrolls back to the first
		// row.
		adapter.setData(shopItems);
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
		listView.setSelection(0);
	}

	@Override
	protected String getCacheTag() {
		// groupType and groupId are assigned only here, so loadData depends on this having run
		// first. The tag separates caches per group and type; for example, id "12" with type 2
		// gives "excellentdata_12_2".
		Bundle arguments = getArguments();
		if (arguments != null) {
			groupType = arguments.getInt("type");
			groupId = arguments.getString("groupID");
		}
		return "excellentdata_" + groupId + "_" + groupType;
	}

	@Override
	protected CacheLoader createCache() {
		return new ExcelentCacheLoader(this, getActivity(), true);
	}

	@Override
	public void onDataLoaded(List list) {
		// A non-empty cache fills the adapter without a request, and an empty or null one triggers
		// loadData.
		if (list != null && list.size() > 0) {
			adapter.setData(list);
			logger.info("loading top data from cache，cache size：" + list.size());
		} else {
			loadData(groupType);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Only when the fragment is detached are the items copied and saved, and only then is the
		// adapter cleared and unbound.
		if (this.isDetached() && adapter != null) {
			List<ShopItem> data = adapter.getData();
			if (data != null && data.size() > 0) {
				List<ShopItem> extra = new ArrayList<ShopItem>();
				extra.addAll(data);
				this.saveToCache(extra);
			}
			adapter.clear();
			listView.setAdapter(null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), ShopDetailActivity.class);
		// position is used as is, because no header views are added to this list.
		ShopItem subApp = (ShopItem) listView.getAdapter().getItem(position);
		intent.putExtra("subappname", subApp.subAppName);
		intent.putExtra("refer", "getAppsByGroup.do");
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		loadData(groupType);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only the idle state updates lastVisible, so positions during a fling are not stored.
		if (scrollState == SCROLL_STATE_IDLE) {
			lastVisible = view.getLastVisiblePosition();
		}
	}

	@Override
	public void onCacheCleared() {
		// Only positions above zero are restored after the cache is cleared.
		if (lastVisible > 0)
			listView.setSelection(lastVisible);
	}
}
