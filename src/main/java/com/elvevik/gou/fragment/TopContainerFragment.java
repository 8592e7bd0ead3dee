/*
 * Fetches the ranking tab list and, on success, places a TopPagerTabFragment built from the
 * response into the tab container as a child fragment. Until then the container is hidden behind a
 * loading panel, which becomes an error panel on failure. The panel's refresh control reruns the
 * request. Both request outcomes arrive through overridden BaseFragment callbacks.
 */
package com.elvevik.gou.fragment;

import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvevik.gou.MainActivity;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.TabListResponse;
import com.elvevik.gou.request.TopDataRequest;
import com.elvevik.gou.view.LoadingInfoView;

import java.util.HashMap;
import java.util.Map;

public class TopContainerFragment extends BaseFragment implements View.OnClickListener, LoadingInfoView.RefreshListener {
	
	private LoadingInfoView loadingView;
	private ViewGroup container;
	
	/**
	 * Requests the Combine_Default domain over the widest date range: start 0 and end
	 * 9223372036854775807, which is Long.MAX_VALUE. The request is tagged with message code 100.
	 */
	private void loadData() {
		showLoading();
		Map<String, String> param = new HashMap<String, String>();
		param.put("startDate", "0");
		param.put("endDate", "9223372036854775807");
		param.put("domainName", "Combine_Default");
		Message msg = handler.obtainMessage(100);
		TopDataRequest r = new TopDataRequest(getActivity(), param, msg);
		r.execute();
	}
	
	private void showLoading() {
		container.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showLoading();
	}
	
	private void showError() {
		container.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showError(true);
	}

	@Override
	protected void onRequestError(int what, RequestError error) {
		super.onRequestError(what, error);
		showError();
	}

	@Override
	protected void onRequestSuccess(int what, Object result) {
		super.onRequestSuccess(what, result);
		// The result is cast to TabListResponse and passed whole under "data", where
		// TopPagerTabFragment reads it in refreshTabs.
		Bundle args = new Bundle();
		args.putSerializable("data", (TabListResponse)result);
		Fragment fr = new TopPagerTabFragment();
		fr.setArguments(args);
		FragmentTransaction ft = this.getChildFragmentManager().beginTransaction();
		// replace swaps out any earlier tab fragment, so a refresh after a success does not stack
		// them.
		ft.replace(ViewIds.tabContainer, fr);
		ft.commit();
		
		// The container is shown as soon as the transaction is committed; the child fragment's
		// views attach when the transaction runs.
		container.setVisibility(View.VISIBLE);
		loadingView.setVisibility(View.GONE);
	}

	public void onClick(View view) {
		((MainActivity)getActivity()).goBack();
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.topContainer, container, false);
	}

	public void onRefresh() {
		loadData();
	}

	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Both views are bound before loadData, which hides the container straight away.
		container = (ViewGroup)view.findViewById(ViewIds.tabContainer);
		loadingView = (LoadingInfoView)view.findViewById(ViewIds.loadingInfoView);
		loadingView.setRefreshListener(this);
		view.findViewById(ViewIds.backButton).setOnClickListener(this);
		loadData();
	}

}
