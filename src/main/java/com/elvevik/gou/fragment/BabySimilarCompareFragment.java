/*
 * Shows one product's price-curve header above a list of similar items, filling the list from the
 * first source that has data. The sources are tried in order: the CacheFragment cache through
 * onDataLoaded, then the "data" argument, then a network request built from the "product_id"
 * argument. Both the cached path and the request use request id 0, and both end in
 * onRequestSuccess or onRequestError, which either fill the adapter or show the no-data state.
 * When the view is torn down while the fragment is detached, the adapter's items are saved to the
 * cache. Tapping a row opens the detail screen for that item.
 */
package com.elvevik.gou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.elvevik.gou.BabyDetailActivity;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.model.PriceCurve;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.SimilarItem;
import com.elvevik.gou.request.SimilarProductsRequest;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.SimilarCompareHeaderView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 相似宝贝比价页面
 */
public class BabySimilarCompareFragment extends CacheFragment implements
		OnItemClickListener {

	private ListView listView;
	private LoadingInfoView loadingView;
	private SimilarCompareAdapter adapter;
	private SimilarCompareHeaderView headerView;
	private PriceCurve priceCurve;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.fragment_baby_similar, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Without arguments there is no product id or price curve, so the host activity is closed
		// and the fields stay null.
		if (getArguments() == null) {
			getActivity().finish();
			return;
		}
		priceCurve = (PriceCurve) getArguments().getSerializable("price_curve");
		listView = (ListView) view.findViewById(ViewIds.list_view);
		priceCurve = (PriceCurve) getArguments().getSerializable("price_curve");
		// The header is added before setAdapter, which older ListView versions require; it takes
		// list position 0, so onItemClick shifts every position by one.
		headerView = new SimilarCompareHeaderView(getActivity(), priceCurve);
		listView.addHeaderView(headerView);

		loadingView = (LoadingInfoView) view.findViewById(ViewIds.info_view);
		// The adapter starts empty; rows are only added by onRequestSuccess.
		adapter = new SimilarCompareAdapter(this, getActivity(),
				new ArrayList<SimilarItem>());
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onDataLoaded(List data) {
		// A null list from the cache means nothing was cached, so the list passed in the arguments
		// is tried next.
		if (data == null) {
			data = (ArrayList) getArguments().getSerializable("data");
		}
		// Only a non-empty list is shown directly; a null or empty one from both sources triggers
		// the network request.
		if (data != null && data.size() > 0) {
			onRequestSuccess(0, data);
		} else {
			requestSimilarProducts();
		}
	}

	private void requestSimilarProducts() {
		Map map = new HashMap();
		// The request gets a handler message with what 0, the same id the cached path passes to
		// onRequestSuccess.
		Message msg = handler.obtainMessage(0);
		map.put("itemId", getArguments().getString("product_id"));
		SimilarProductsRequest request = new SimilarProductsRequest(
				getActivity(), map, msg);
		request.execute();
	}

	@Override
	protected void onRequestError(int what, RequestError error) {
		super.onRequestError(what, error);
		showNoData();
	}

	@Override
	protected void onRequestSuccess(int what, Object result) {
		List<SimilarItem> items = (ArrayList<SimilarItem>) result;
		// An empty reply is treated the same as an error.
		if (items == null || items.size() == 0) {
			showNoData();
		} else {
			adapter.addItems(items);
			listView.setVisibility(View.VISIBLE);
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * With no price curve the header has nothing to show, so the whole list is hidden and the info
	 * view shows a message; with a curve the header stays and only marks that no similar items
	 * exist.
	 */
	private void showNoData() {
		if (priceCurve == null) {
			listView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.showMessage("\u6682\u65e0\u540c\u6b3e\u5546\u54c1");
		} else {
			headerView.setNoData();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Items are saved only when the fragment is detached, not on a plain view rebuild; they
		// are copied into a new ArrayList first so the saved list does not depend on the adapter
		// list that clear() empties next.
		if (this.isDetached() && adapter != null) {
			List<SimilarItem> items = adapter.getItems();
			if (items != null && items.size() > 0) {
				ArrayList<SimilarItem> tmp = new ArrayList<SimilarItem>();
				tmp.addAll(items);
				saveToCache(tmp);
			}
			adapter.clear();
		}
	}

	@Override
	protected CacheLoader createCache() {
		return new SimilarCompareLoader(this, getActivity(), true);
	}

	@Override
	protected String getCacheTag() {
		// This tag keys the cache rows, which CacheFragment deletes by tag in onDestroy.
		return "babysimilar";
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		List<SimilarItem> items = adapter.getItems();
		// Position 0 is the header, so position n maps to items index n-1; for example, a tap at
		// position 3 reads items.get(2) and needs at least 3 items.
		if (position <= 0 || items == null || items.size() < position) {
			return;
		}
		SimilarItem item = items.get(position - 1);
		Intent intent = new Intent(getActivity(), BabyDetailActivity.class);
		// The detail screen receives a one-element product list with only id and title set.
		ArrayList<Product> prs = new ArrayList<Product>();
		Product pr = new Product();
		pr.id = item.id;
		pr.title = item.title;
		prs.add(pr);
		intent.putExtra("products", prs);
		startActivity(intent);
	}

}
