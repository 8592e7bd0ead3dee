/*
 * Lists the shops of one shop group. onCreate wires the views and the sync receiver, then
 * loadShops shows the loading view and issues a ShopGroupRequest. onRequestData builds a fresh
 * ShopListAdapter and swaps the loading view for the list. onRequestError shows an error state
 * whose refresh action calls loadShops again. Images are loaded only for the visible rows, once
 * scrolling stops.
 */
package com.elvevik.gou;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvevik.gou.adapter.ShopListAdapter;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.listener.LoginListener;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.ShopGroupRequest;
import com.elvevik.gou.request.ShopItem;
import com.elvevik.gou.view.LoadingInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GroupShopListActivity extends BaseActivity implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, LoadingInfoView.RefreshListener {
	
	/**
	 * Stays null until the first successful load, which is why onResume and onScrollStateChanged
	 * check it.
	 */
	ShopListAdapter adapter = null;
	private ListView listView;
	protected LoadingInfoView loadingView;
	private String groupId = null;
	/**
	 * Display mode handed to ShopListAdapter; onCreate reads it from the "showmodel" extra, with a
	 * default of 1.
	 */
	private int showModel = 0;
	private SyncShopReceiver syncReceiver = new SyncShopReceiver(this);
	private LoginListener shopListListener = new ShopActionListenerImpl(this);
	private void loadShops(String groupId) {
		showLoading();
		Message msg = handler.obtainMessage(100);
		Map<String,String> params = new HashMap<String, String>();
		
		// The only parameter sent is the group type from the "shopgrouptype" extra, defaulting to
		// 0 and sent as a decimal string; for example, 3 becomes "3".
		params.put("groupType", new StringBuilder(String.valueOf(getIntent().getIntExtra("shopgrouptype", 0))).toString());
		ShopGroupRequest r = new ShopGroupRequest(this, params, msg);
		executeRequest(r);
	}
	
	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadingView.showLoading();
	}
	
	@Override
	protected void onRequestError(int type, RequestError error) {
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadingView.showError(true);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRequestData(int type, Object result) {
		// Each successful load replaces the adapter rather than appending to it, so the list shows
		// only the latest response.
		ArrayList<ShopItem> data = (ArrayList<ShopItem>)result;
		adapter = new ShopListAdapter(this, data, showModel, shopListListener);
		listView.setAdapter(adapter);
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.Y);
		loadingView = (LoadingInfoView) findViewById(ViewIds.dx);
		listView = (ListView) findViewById(ViewIds.cb);
		String pageTitle = getIntent().getStringExtra("shopgroupname");
		((TextView)findViewById(ViewIds.ik)).setText(pageTitle);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		loadingView.setRefreshListener(this);
		findViewById(ViewIds.T).setOnClickListener(backClickListener);
		groupId = getIntent().getStringExtra("shopgroupid");
		// showModel is set before loadShops runs, so the adapter built from the response uses it.
		showModel = getIntent().getIntExtra("showmodel",1);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.koudai.action.syncshop.complete");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		// Listens for the shop sync-complete action. It is paired with the unregister call in
		// onDestroy so the receiver does not outlive the activity.
		getBroadcastManager().registerReceiver(syncReceiver, filter);
		loadShops(groupId);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		getBroadcastManager().unregisterReceiver(syncReceiver);
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(this, ShopDetailActivity.class);
		// Opens the tapped shop's detail page, passing its subAppName and a refer tag that names
		// this list as the source.
		intent.putExtra("subappname", ((ShopItem)adapter.getItem(position)).subAppName);
		intent.putExtra("refer", "getAppsByGroup.do");
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		loadShops(groupId);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adapter != null)
		{			
			adapter.refresh();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Image loads wait for SCROLL_STATE_IDLE, so only rows between the first and last visible
		// positions are fetched, not every row scrolled past.
		if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && adapter != null)
		{
			ImageLoader.loadImages(adapter.getVisibleItems(listView.getFirstVisiblePosition(), listView.getLastVisiblePosition()));
		}
	}
}
