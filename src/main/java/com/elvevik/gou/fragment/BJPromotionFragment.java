/*
 * Shows a paged list of promotion products for one category, first from a cache and then from the
 * server. onDataLoaded fills the list from the cache or triggers a refresh. requestPage sends a
 * PageRequest carrying a message built from the inherited handler, and results come back through
 * onRequestSuccess or onRequestError, keyed by type 100 for refresh and 101 for load more.
 * pageIndex and the adapter contents are the shared state these steps keep in step, and
 * onDestroyView writes the current items back to the cache.
 */
package com.elvevik.gou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elvevik.gou.BabyDetailActivity;
import com.elvevik.gou.adapter.ProductAdapter;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.request.PageRequest;
import com.elvevik.gou.request.PageResult;
import com.elvevik.gou.request.PromotionCategory;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.view.IOSListView;
import com.elvevik.gou.view.LoadingInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 促销商品列表fragment
 */
public class BJPromotionFragment extends PromotionBaseFragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener, IOSListView.IOSListViewListener, LoadingInfoView.RefreshListener {

	private IOSListView listView;

	private ProductAdapter adapter;

	private static final Logger LOG = LoggerFactory.getLogger("elvevik");

	private LoadingInfoView loadingView;

	private String categoryId = "Combine_Default";

	/**
	 * Zero-based page sent to the server; restarts after a refresh or cache load and advances
	 * after every successful page.
	 */
	private int pageIndex = 0;

	@Override
	protected void loadPage(int index) {
	}

	/**
	 * The full-screen loading view replaces the list only when nothing is shown yet, so during
	 * load more the existing items stay visible. A refresh always asks for page 0 and load more
	 * asks for pageIndex, at 50 items per page. The message carries type as its what code and the
	 * optional payload as its obj.
	 */
	final void requestPage(int type, Object message) {
		if (adapter == null || adapter.getCount() == 0) {
			showLoading();
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("page", (type == 100 ? 0 : pageIndex) + "");
		params.put("categoryId", categoryId);
		params.put("apiv", "3");
		params.put("pageSize", "50");
		Message msg = handler.obtainMessage(type);
		msg.obj = message;
		new PageRequest(getActivity(), params, msg).execute();
	}

	private void requestPage(int type) {
		requestPage(type, null);
	}

	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		loadingView.showLoading();
	}

	@Override
	protected void onRequestSuccess(int type, Object data, Object extras) {
		PageResult result = (PageResult) data;
		// 101: 加载更多, 100: 刷新
		if (type == 101) {
			listView.stopLoadMore();
		} else if (type == 100) {
			listView.stopRefresh();
		}

		List<Product> datas = result.items;
		// The no-data view is used only when the list is empty and the server returned an empty
		// list. A first page with items, or any later page, goes to the list branch.
		if (adapter.getCount() == 0 && datas != null && datas.size() == 0) {
			listView.setVisibility(View.GONE);
			loadingView.showNoData();
		} else {
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);

			if (type == 101) {
				if (!result.hasMore) {
					listView.setNoMoreData();
				}
			}
			adapter.addItems(datas, type == 100);

			// A refresh has just loaded page 0, so the next request should be page 1. Otherwise
			// the page just appended is counted, so 3 becomes 4.
			pageIndex = type == 100 ? 1 : pageIndex + 1;
			// The instanceof test also rules out null. The receiver gets new Product objects
			// holding only title and imageUrl, and send failures are ignored.
			if (extras != null && extras instanceof Messenger) {
				try {
					Messenger messenger = (Messenger) extras;
					Message msg = new Message();
					List<Product> home = new ArrayList<Product>();
					for (int i = 0; i < datas.size(); i++) {
						Product product = new Product();
						product.title = datas.get(i).title;
						product.imageUrl = datas.get(i).imageUrl;
						home.add(product);
					}
					msg.obj = home;
					messenger.send(msg);
				} catch (Exception e) {
				}
			}

		}
	}

	@Override
	protected void onRequestError(int type, RequestError error) {
		if (type == 100) {
			listView.stopRefresh();
		} else if (type == 101) {
			listView.stopLoadMore();
		}

		// With nothing on screen, the error view takes over. With items showing, only error codes
		// 1001 and 1002 produce a toast and other codes stay silent.
		if (adapter == null || adapter.getCount() == 0) {
			listView.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.showError(true);
		} else {
			if (error.getCode() == 1002
					|| error.getCode() == 1001) {
				Toast.makeText(getActivity(), "内容加载失败，请检查网络后再试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.promotionFragment, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		listView = (IOSListView) view.findViewById(ViewIds.listView);
		loadingView = (LoadingInfoView) view
				.findViewById(ViewIds.loadingInfo);
		loadingView.setRefreshListener(this);

		adapter = new ProductAdapter(getActivity(), new ArrayList<Product>(),
				detailHandler);
		listView.setAdapter(adapter);
		listView.setIOSListViewListener(this);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		listView.setPullRefreshEnable(false);

	}

	@Override
	protected String getCacheTag() {
		// Besides naming the cache, this is where categoryId is taken from the "param" argument,
		// so requests use the default id until it has run.
		Bundle bundle = getArguments();
		if (bundle != null) {
			PromotionCategory category = (PromotionCategory) bundle
					.getSerializable("param");
			if (category != null) {
				categoryId = category.id;
			}
		}
		return "promotiondata_" + categoryId;
	}

	@Override
	protected CacheLoader createCache() {
		return new PromotionPager(this, getActivity(), true);
	}

	@Override
	public void onDataLoaded(List datas) {
		if (datas != null && datas.size() > 0) {
			adapter.setItems(datas);
			// Rounds up to whole pages of 50 so load more continues after the cached items: 120
			// items give (120 + 49) / 50 = 3, and 50 items give 1.
			pageIndex = (datas.size() + 49) / 50;
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			LOG.debug("loading top data from cache，cache size：" + datas.size());
		} else {
			requestPage(100);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (adapter != null) {
			List<Product> items = adapter.getItems();
			if (items != null && items.size() > 0) {
				// A separate copy goes to saveToCache before adapter.release() runs and the
				// adapter is detached.
				List<Product> cachedItems = new ArrayList<Product>();
				cachedItems.addAll(items);
				saveToCache(cachedItems);
			}
			adapter.release();
			listView.setAdapter(null);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (position >= listView.getHeaderViewsCount()) {
			Intent intent = new Intent(getActivity(), BabyDetailActivity.class);
			ArrayList<Product> list = new ArrayList<Product>();
			List<Product> items = adapter.getItems();
			// Header rows are skipped, and the detail screen gets the products from the clicked
			// one to the end; with one header, position 3 starts at item index 2. lastPosition
			// stays the raw list position, headers included.
			for (int i = position - listView.getHeaderViewsCount(); i < items
					.size(); i++) {
				list.add(items.get(i));
			}
			intent.putExtra("products", list);
			Messenger messenger = new Messenger(detailHandler);
			intent.putExtra("lastPosition", position);
			intent.putExtra("handler", messenger);
			startActivity(intent);
		}
	}

	private Handler detailHandler = new PromotionHandler(this);

	@Override
	public void onLoadMore() {
		requestPage(101);
	}

	@Override
	public void onRefresh() {
		requestPage(100);
	}

	int scrollPosition = 0;
	int pendingPosition = -1;

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			scrollPosition = view.getFirstVisiblePosition();

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A positive pending position is applied once on resume and then reset to -1.
		if (pendingPosition > 0) {
			listView.setSelectionFromTop(pendingPosition, 0);
			pendingPosition = -1;
		}
	}

	@Override
	public void onCacheCleared() {
		// Reattaching the adapter rebuilds the rows, and the last idle scroll position recorded by
		// onScrollStateChanged is restored. At position 0 nothing happens.
		if (scrollPosition > 0) {
			listView.setAdapter(adapter);
			listView.setSelectionFromTop(scrollPosition, 0);
		}
	}
}
