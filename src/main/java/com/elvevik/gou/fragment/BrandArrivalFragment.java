/*
 * Shows the brands of one brand area. A list passed under "data" is used as is; otherwise every
 * brand is requested in a single page, and the reply or error switches the view between list and
 * loading view. The loading view's retry calls onRefresh, which repeats the same request.
 */
package com.elvevik.gou.fragment;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.request.BrandAreaRequest;
import com.elvevik.gou.request.BrandListResult;
import com.elvevik.gou.request.BrandType;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.LoadingInfoView.RefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandArrivalFragment extends BaseFragment implements
		RefreshListener {
	private ListView listView;
	private LoadingInfoView loadingView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.fragment_brand_list, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		loadingView = (LoadingInfoView) view.findViewById(ViewIds.loading_view);
		loadingView.setRefreshListener(this);

		listView = (ListView) view.findViewById(ViewIds.list_view);
		// getArguments() must be non-null here, since no check precedes this call.
		List brands = (List) getArguments().getSerializable(
				"data");
		if (brands != null) {
			BrandArrivalAdapter adapter = new BrandArrivalAdapter(this, brands);
			listView.setAdapter(adapter);
		} else {
			requestBrands();
		}
	}

	private void requestBrands() {
		// The loading state is shown first so a retry replaces the error display.
		showLoadingState();
		BrandType type = (BrandType) getArguments().getSerializable("brandType");
		Map<String, String> params = new HashMap<String, String>(1);
		// The "channel_id" argument is sent as the brand area id.
		params.put("brand_area_id",
				getArguments().getString("channel_id"));
		// 页码
		params.put("page", "1");
		// 每页条数
		params.put("limit", String.valueOf(Integer.MAX_VALUE));
		// 品牌分类型类型
		if (type != null) {
			// The type filter is sent only when a BrandType argument was given.
			params.put("type", type.typeId + "");
		}
		params.put("apiv", "15");
		// The message carries what 0x64; the callbacks below do not check the request id.
		Message msg = handler.obtainMessage(0x64);
		BrandAreaRequest task = new BrandAreaRequest(getActivity(), params, msg);
		task.execute();
	}

	private void showLoadingState() {
		listView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showLoading();
	}

	@Override
	protected void onRequestError(int requestId, RequestError error) {
		super.onRequestError(requestId, error);
		listView.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showError(true);
	}

	@Override
	protected void onRequestSuccess(int requestId, Object results) {
		super.onRequestSuccess(requestId, results);
		BrandListResult list = (BrandListResult) results;
		// A null result or null brand list shows the error state with retry.
		if (list != null && list.brands != null) {
			// A fresh adapter replaces any earlier one on each success.
			BrandArrivalAdapter adapter = new BrandArrivalAdapter(this,
					list.brands);
			listView.setAdapter(adapter);
			listView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		} else {
			loadingView.showError(true);
		}
	}

	@Override
	public void onRefresh() {
		requestBrands();
	}
}
