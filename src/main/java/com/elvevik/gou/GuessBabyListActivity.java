/*
 * Paged list of guessed item groups. loadPage(100) starts over from offset 0 behind the loading
 * view. loadPage(101), triggered by the list's load-more callback, fetches the next page from
 * maxStart. onRequestData uses the same code to stop the matching list indicator, clears the
 * adapter on a fresh load, appends the items and advances maxStart. onRequestError stops the
 * indicator and shows the error view. Pull-to-refresh is disabled in onCreate.
 */
package com.elvevik.gou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevik.gou.adapter.GuessBabyAdapter;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.request.GuessBabyItem;
import com.elvevik.gou.request.GuessBabyRequest;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.view.IOSListView;
import com.elvevik.gou.view.LoadingInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GuessBabyListActivity extends BaseActivity implements AdapterView.OnItemClickListener, IOSListView.IOSListViewListener {

	private IOSListView listView;
	private GuessBabyAdapter adapter = null;
	private LoadingInfoView loadingView;
	/**
	 * Offset for the next page: the largest startIndex seen in any response, reset to 0 on a fresh
	 * load.
	 */
	private int maxStart = 0;
	private String guessId,guessName;
	
	private void loadPage(int requestType)
	{
		if(requestType == 100)
		{			
			maxStart = 0;
			showLoading();
		}
		Message msg = handler.obtainMessage(requestType);
		Map<String, String> params = new HashMap<String, String>();
		// Each page asks for 5 entries starting at maxStart, with per_num 3 sent alongside. For
		// example, after a page whose largest startIndex is 8, the next load-more sends start=8.
		params.put("start", new StringBuilder(String.valueOf(maxStart)).toString());
		params.put("limit", "5");
		params.put("id", guessId);
		params.put("name", guessName);
		params.put("per_num", "3");
		GuessBabyRequest r = new GuessBabyRequest(this, params,msg);
		executeRequest(r);
	}
	
	private void showLoading()
	{
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadingView.showLoading();
	}

	@Override
	protected void onRequestError(int type, RequestError error) {
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadingView.showError();
		if(type == 100)
			listView.stopRefresh();
		else if(type == 101)
			listView.stopLoadMore();
		// The toast appears only for error codes 1001 or 1002, and only when items are already
		// listed.
		if((error.getCode() == 1002 || error.getCode() == 1001)
				&& adapter.getCount() > 0)
			Toast.makeText(this, "内容加载失败，请检查网络后再试", Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onRequestData(int type, Object result) {
		if(type == 100)
			listView.stopRefresh();
		else if(type == 101)
			listView.stopLoadMore();
		ArrayList<GuessBabyItem> data = (ArrayList<GuessBabyItem>)result;
		// An empty response with an empty adapter shows the no-data state. An empty load-more
		// response on a non-empty list instead marks the list as having no more data.
		if(data.size() == 0 && adapter.getCount() == 0)
		{
			loadingView.showNoData();
			loadingView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}else
		{
			if(type == 101 && data.size() == 0)
				listView.setNoMoreData();
			if(type == 100)
			{
				// A fresh load (100) clears the old items before adding; a load-more (101)
				// appends.
				adapter.clear();
			}
			adapter.addItems(data);
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			// Example: items with startIndex 3, 9 and 6 raise maxStart from 0 to 9; a smaller
			// value never lowers it.
			for(int i=0;i<data.size();i++){
				if(maxStart < data.get(i).startIndex){
					maxStart = data.get(i).startIndex;
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		guessId = getIntent().getStringExtra("guessid");
		guessName = getIntent().getStringExtra("guessname");
		 requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(LayoutIds.aq);
		listView = (IOSListView)findViewById(ViewIds.cn);
		loadingView = (LoadingInfoView) findViewById(ViewIds.dx);
		listView.setPullRefreshEnable(false);
		TextView pageNameText = (TextView) findViewById(ViewIds.co);
		
		String pageName = getIntent().getStringExtra("title");
		if(TextUtils.isEmpty(pageName)){
			pageName = guessName;
		}
		if(!TextUtils.isEmpty(pageName))
		{
			pageNameText.setText(pageName);
		}
		listView.setOnItemClickListener(this);
		listView.setIOSListViewListener(this);
		findViewById(ViewIds.bl).setOnClickListener(backClickListener);
		// The adapter is created empty up front, so onRequestData and onRequestError can call
		// getCount without a null check.
		adapter = new GuessBabyAdapter(this, new ArrayList());
		listView.setAdapter(adapter);
		loadPage(100);
	}
	
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		//打开猜你喜欢
		Intent intent = new Intent(this, BabyClusterActivity.class);
		// The click position is shifted by one before indexing the adapter, so position 1 opens
		// item 0.
		GuessBabyItem item = (GuessBabyItem) adapter.getItem(position - 1);
		
		intent.putExtra("guessid", item.id);
		intent.putExtra("guessname", item.name);
		startActivity(intent);
	}
	
	@Override
	public void onLoadMore() {
		loadPage(101);
	}

	@Override
	public void onRefresh() {
		loadPage(100);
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
