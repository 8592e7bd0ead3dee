/*
 * Shows the shops for one guess item. loadShops shows the loading view and sends a ShopRequest
 * with the "id" extra as shopID. The result either replaces the list adapter or shows an error
 * state whose refresh action reruns loadShops. A sync-complete receiver is registered on the
 * broadcast manager in onCreate and unregistered in onDestroy. onResume refreshes the adapter once
 * one exists.
 */
package com.elvevik.gou;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.elvevik.gou.adapter.ShopListAdapter;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.listener.LoginListener;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.ShopItem;
import com.elvevik.gou.request.ShopRequest;
import com.elvevik.gou.view.LoadingInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GuessShopListActivity extends BaseActivity implements AdapterView.OnItemClickListener, LoadingInfoView.RefreshListener {
	
	/**
	 * Null until the first successful response, so onResume checks it before refreshing.
	 */
	ShopListAdapter adapter = null;
	private ListView listView;
	private LoadingInfoView loadingView;
	private GuessShopSyncReceiver syncReceiver = new GuessShopSyncReceiver(this);
	private LoginListener shopListListener = new GuessShopLoginListener(this);
	private void loadShops() {
		showLoading();
		Intent it = getIntent();
		String id = it.getStringExtra("id");
		Message msg = handler.obtainMessage(100);
		Map<String,String> params = new HashMap<String, String>();
		params.put("shopID", id);
		ShopRequest r = new ShopRequest(this, params, msg);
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
		ArrayList<ShopItem> data = (ArrayList<ShopItem>)result;
		// The display mode is fixed at 0 here, unlike GroupShopListActivity, which reads it from
		// the intent. Each response replaces the adapter rather than appending to it.
		adapter = new ShopListAdapter(this, data, 0,shopListListener);
		listView.setAdapter(adapter);
		loadingView.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.ar);
		loadingView = (LoadingInfoView) findViewById(ViewIds.dx);
		listView = (ListView) findViewById(ViewIds.cb);
		String pageTitle = getIntent().getStringExtra("name");
		TextView titleText = (TextView)findViewById(ViewIds.ik);
		// The layout's own title text stays in place when the "name" extra is missing or empty.
		if(!TextUtils.isEmpty(pageTitle))
			titleText.setText(pageTitle);
		
		listView.setOnItemClickListener(this);
		loadingView.setRefreshListener(this);
		findViewById(ViewIds.bl).setOnClickListener(backClickListener);
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.android.koudai.action.syncshop.complete");
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		getBroadcastManager().registerReceiver(syncReceiver, filter);
		loadShops();
	}
	
	@Override
	protected void onDestroy() {
		// Pairs with the register call in onCreate so the receiver does not outlive the activity.
		getBroadcastManager().unregisterReceiver(syncReceiver);
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		Intent intent = new Intent(this, ShopDetailActivity.class);
		intent.putExtra("subappname", ((ShopItem)adapter.getItem(position)).subAppName);
		// Passes the tapped shop's subAppName and a refer tag that names this list as the source.
		intent.putExtra("refer", "getGuessShopWithCluster.do");
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		loadShops();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(adapter != null)
		{			
			adapter.refresh();
		}
	}
}
