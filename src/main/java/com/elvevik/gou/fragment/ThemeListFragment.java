/*
 * Loads a list of themes with a network request and shows them in a list. A loading panel switches
 * between loading, no-data and error states. loadThemes sends a ThemeListRequest that carries a
 * handler message with code 100. Replies come back through onRequestSuccess or onRequestError, and
 * only code 100 reaches showThemes. Both the refresh control on the loading panel and
 * onViewCreated start the load.
 */
package com.elvevik.gou.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvevik.gou.MainActivity;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.ThemeListRequest;
import com.elvevik.gou.view.LoadingInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ThemeListFragment extends BaseFragment implements View.OnClickListener, LoadingInfoView.RefreshListener {
	
	private ListView listView;
	private LoadingInfoView loadingView;
	private ThemeListAdapter adapter;
	private static final Logger logger = LoggerFactory.getLogger("ThemeListActivity");

	private void showThemes(List result) {
		// A null or empty result hides the list and shows the no-data panel; otherwise a new
		// adapter replaces any earlier one.
		if (result == null || result.size() == 0) {
			listView.setVisibility(View.GONE);
			loadingView.showNoData();
		} else {
			adapter = new ThemeListAdapter(this, this.getActivity(), result);
			listView.setAdapter(adapter);
			
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
		}
	}
	
	private void loadThemes() {
		showLoadingState();
		// Code 100 is the value onRequestSuccess matches to send the result to showThemes. The
		// request carries no parameters.
		Message msg = handler.obtainMessage(100);
		HashMap<String, String> params = new HashMap<String, String>();
		ThemeListRequest request = new ThemeListRequest(getActivity(), params, msg);
		request.execute();
	}
	
	private void showLoadingState() {
		// The loading panel only covers an empty list, so a refresh while themes are shown keeps
		// them visible.
		if (adapter == null || adapter.getCount() <= 0) {
			loadingView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
			loadingView.showLoading();
		}
	}
	
	@Override
	protected void onRequestError(int what, RequestError error) {
		// Hides the list on every error, even when themes were shown before.
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadingView.showError(true);
		logger.error("load theme list error");
	}

	@Override
	protected void onRequestSuccess(int what, Object result) {
		switch(what) {
		case 100:
			showThemes((ArrayList)result);
			break;
		default:
			break;
		}
	}

	/**
	 * Only the back button registers this listener, so any click goes back.
	 */
	public void onClick(View view) {
		((MainActivity)getActivity()).goBack();
	}
	

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.themeList, container, false);
	}

	public void onRefresh() {
		loadThemes();
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Both views are looked up before loadThemes, which uses them at once.
		listView = (ListView)view.findViewById(ViewIds.themeListView);
		loadingView = (LoadingInfoView)view.findViewById(ViewIds.loadingInfoView);
		view.findViewById(ViewIds.backButton).setOnClickListener(this);
		loadingView.setRefreshListener(this);
		loadThemes();
	}

}
