/*
 * Shows one ranking list, for the domain given by the tab's "param" argument, loading from the
 * cache first and then the network. onDataLoaded receives cached items; when there are none, it
 * requests items from lastDate. A successful reply adds the items to the adapter and moves
 * lastDate to the first item's date. Pull-to-refresh repeats the request from lastDate.
 * onDestroyView saves the adapter's items under the "topdata_<domain>" tag from getCacheTag.
 */
package com.elvevik.gou.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elvevik.gou.adapter.TopItemAdapter;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.TabInfo;
import com.elvevik.gou.request.TabListResponse;
import com.elvevik.gou.request.TopDataRequest;
import com.elvevik.gou.request.TopItem;
import com.elvevik.gou.view.IOSListView;
import com.elvevik.gou.view.LoadingInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 排行榜
 */
public class TopFragment extends CacheFragment implements IOSListView.IOSListViewListener, LoadingInfoView.RefreshListener {

	private static final Logger logger = LoggerFactory.getLogger("elvevik");

	private IOSListView listView; // UI 列表
	private LoadingInfoView loadingView;
	/**
	 * Default domain, replaced by getCacheTag when the tab argument carries one, and sent with
	 * each request.
	 */
	private String domainName = "Combine_Default";
    /**
     * Start date for the next request; it starts at 0 and is taken from the adapter's first item
     * after each load.
     */
    private long lastDate = 0;
    
    /**
     * List position to restore in onResume. Only values above 0 are applied, and the field resets
     * to -1 afterwards. It is package-private, so other classes in this package can set it.
     */
    int pendingScrollPosition = -1;

	TopItemAdapter adapter;
	
	private void loadData(long date) {
		// The loading panel covers the list only when the list is empty, so a refresh over shown
		// items keeps them visible. E.g. date 1000 sends startDate "1000" with endDate
		// Long.MAX_VALUE.
		if(adapter == null || adapter.getCount() == 0)
		     showLoading();
		Message msg = handler.obtainMessage(100);
		Map<String, String> param = new HashMap<String, String>();
		param.put("startDate", new StringBuilder().append(date).toString());
		param.put("endDate", "9223372036854775807");
		param.put("domainName", domainName);
		TopDataRequest r = new TopDataRequest(getActivity(), param, msg);
		r.execute();
	}
	
	private void showResults(List<TopItem> result) {
		// Stops the pull-refresh indicator first. The no-data panel appears only when both the
		// list and the reply are empty; a null reply on an empty list still shows the empty list.
		// A non-empty reply is added, and lastDate is updated from item 0.
		listView.stopRefresh();
		if (adapter.getCount() == 0 && result != null && result.size() == 0) {
			listView.setVisibility(View.GONE);
			loadingView.showNoData();
		} else {
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			if (result == null || result.size() != 0) {
				if(result != null && result.size() > 0){
					adapter.addItems(result);
			    	TopItem item = (TopItem)adapter.getItem(0);
			    	this.lastDate = item.date;
				}
			}
		}
	}
	
	private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
		loadingView.showLoading();
	}
	
	private void showError() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
		loadingView.showError(true);
		logger.error("load trend data error");
	}
	
	/**
	 * RefreshHandler gets this fragment, and the adapter gets the handler in onViewCreated.
	 */
	private Handler itemHandler = new RefreshHandler(this);
	@Override
	protected void onRequestError(int what, RequestError error) {
		// With an empty list, shows the error panel. With items shown, only codes 1001 and 1002
		// raise a toast, and other errors pass without a message.
		listView.stopRefresh();
		if(adapter.getCount() <= 0)
		    showError();
		else{
		    if(error.getCode() == 1002 || error.getCode() == 1001)
		    Toast.makeText(getActivity(), "内容加载失败，请检查网络后再试", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onRequestSuccess(int what, Object result) {
		// Casts the reply to TabListResponse and uses its items.
		TabListResponse data = (TabListResponse)result;
		showResults(data.items);
	}

	@Override
	public void onDataLoaded(List results) {
	  // Cached items fill the list and set lastDate without any request. A null or empty cache
	  // falls through to a network load from the current lastDate.
	  if(results != null && results.size() > 0) {
	    adapter.addItems(results);
	    TopItem item = (TopItem)adapter.getItem(0);
	    this.lastDate = item.date;
              loadingView.setVisibility(View.GONE);
              listView.setVisibility(View.VISIBLE);
		  logger.debug("loading top data from cache，cache size："+results.size());
	  } else {//cache 取不到加载网络
		  loadData(lastDate);
	  }
	}

	@Override
	protected String getCacheTag() {
		// Sets domainName from the "param" TabInfo as a side effect, so loadData sends the default
		// domain unless this has run first.
		Bundle args = getArguments();
		if(args != null){
			TabInfo tabInfo = (TabInfo)args.getSerializable("param");
			if(tabInfo != null)
			    domainName = tabInfo.domainName;
		}
		return "topdata_"+domainName;
	}

	@Override
	protected CacheLoader createCache() {
		return new TopCacheLoader(this, getActivity());
	}
	
	protected void onLoadCache(){
		super.onLoadCache();
		// Shows the loading panel while the cache is read, unless items are already listed.
		if(adapter == null || adapter.getCount() == 0)
		     showLoading();
	}
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.topList, container, false);
	}

	
	@Override
	public void onDestroyView(){
		super.onDestroyView();
		if(adapter != null){
			// Copies the items into a new list before saving it, because the adapter is released
			// right after. Nothing is saved when the adapter is empty.
			List data = adapter.getItems();
			if(data != null && data.size() > 0){
				List<TopItem>saves = new ArrayList<TopItem>();
				saves.addAll(data);
				saveToCache(saves);
			}
			adapter.release();
			listView.setAdapter(null);
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elvevik.gou.view.IOSListView.IOSListViewListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// Serves both the list's pull-to-refresh and the loading panel's retry, because this
		// fragment registers as both listeners.
		loadData(lastDate);
	}
	
	@Override
	public void onResume(){
		super.onResume();
		// Only positions above 0 are applied, and the value is cleared so it applies once.
		if(pendingScrollPosition > 0){
			listView.setSelectionFromTop(pendingScrollPosition, 0);
			pendingScrollPosition = -1;
		}
	}
	/*
	 * (non-Javadoc)
	 * 
	 * @see com.elvevik.gou.view.IOSListView.IOSListViewListener#onLoadMore()
	 */
	@Override
	public void onLoadMore() {
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (IOSListView)view.findViewById(ViewIds.topListView);
		loadingView = (LoadingInfoView)view.findViewById(ViewIds.loadingInfoView);
		loadingView.setRefreshListener(this);
        listView.setIOSListViewListener(this);
        listView.setPullLoadEnable(false);
        // The adapter starts empty and is created here, before any cache or network result,
        // because onDataLoaded and showResults call it without a null check.
        adapter = new TopItemAdapter(getActivity(), new ArrayList<TopItem>(), itemHandler);
        listView.setAdapter(adapter);
	}

}
