/*
 * Shows one trend category as a photo wall of products and pages through it by server timestamps.
 * onViewCreated wires the wall, adapter and loading view; the cache layer then either replays
 * stored products through onDataLoaded or starts a network refresh. requestTrendData builds
 * request parameters from an action code (100 for older items, 101 for newer) and hands an
 * HttpRequestTask a Message carrying that code; onRequestSuccess and onRequestError branch on the
 * same code. handleResponse appends results to the adapter and widens the
 * newestTimeStamp/oldestTimeStamp window that later requests page from. On detach, onDestroyView
 * copies the shown products into the cache.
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
import android.widget.Toast;

import com.elvevik.gou.BabyDetailActivity;
import com.elvevik.gou.adapter.PhotoWallAdapter;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.request.HttpRequestTask;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.TrendCategory;
import com.elvevik.gou.request.TrendResult;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.LoadingInfoView.RefreshListener;
import com.elvevik.gou.view.photowall.PLA_AbsListView;
import com.elvevik.gou.view.photowall.PLA_AbsListView.OnScrollListener;
import com.elvevik.gou.view.photowall.PLA_AdapterView;
import com.elvevik.gou.view.photowall.PLA_AdapterView.OnItemClickListener;
import com.elvevik.gou.view.photowall.PhotoWallView;
import com.elvevik.gou.view.photowall.PhotoWallView.IOSListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 潮流界面的fragment，显示潮流界面的图片列表
 * 
 */
public class TrendFragment extends CacheFragment implements RefreshListener,
		OnScrollListener, OnItemClickListener, IOSListViewListener  {
	/**
	 * Shared logger for this fragment, tagged "elvevik".
	 */
	private static final Logger logger = LoggerFactory
			.getLogger("elvevik");
	private PhotoWallAdapter adapter;
	private PhotoWallView photoWall;
	private LoadingInfoView loadingInfoView;
	/**
	 * Category key sent as domainName and built into the cache tag; getCacheTag overwrites it from
	 * the "param" argument.
	 */
	private String domainName = "Combine_Default";
	/**
	 * Bounds of the time window loaded so far; 0 means nothing has set them yet, and
	 * handleResponse then takes the server value unchanged.
	 */
	private long newestTimeStamp = 0;
	private long oldestTimeStamp = 0;
	/**
	 * Top position recorded when scrolling stops; onCacheCleared restores it when it is above 0.
	 */
	int savedTopPosition = 0;
	/**
	 * A value above 0 becomes the list selection on the next onResume and is then reset to -1.
	 */
	int pendingScrollPosition = -1;
	/**
	 * Range of adapter positions on screen, with header rows excluded, kept by onScroll for
	 * loadRange.
	 */
	private int visibleStart = 0;
	private int visibleEnd = 0;
	/**
	 * Wrapped in a Messenger by onItemClick so the detail activity can send messages back to this
	 * fragment.
	 */
	private Handler uiHandler = new TrendHandler(this);

	private void loadData(int action, boolean setResultWithoutUpdate) {
		requestTrendData(action, setResultWithoutUpdate, null);
	}

	/**
	 * Action 100 asks for items older than oldestTimeStamp and 101 for items newer than
	 * newestTimeStamp; any other code sends 0 for both bounds. For example, with oldestTimeStamp
	 * 1500 and newestTimeStamp 2000, action 100 sends min 0 and max 1500, while 101 sends min 2000
	 * and max Long.MAX_VALUE. Each request asks for at most 50 items.
	 */
	void requestTrendData(int action, boolean setResultWithoutUpdate,
			Object userData) {
		// try to show loading page
		if (adapter == null || adapter.getCount() == 0) {
			showLoadingState();
		}
		long minStamp = 0;
		long maxStamp = 0;
		// 100 fetches older items, 101 fetches newer items
		if (action == 100) {
			maxStamp = oldestTimeStamp;
		} else if (action == 101) {
			minStamp = newestTimeStamp;
			maxStamp = Long.MAX_VALUE;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("limit", "" + 50);
		params.put("imgtype", "" + 1);
		params.put("minTimeStamp", "" + minStamp);
		params.put("maxTimeStamp", "" + maxStamp);
		params.put("domainName", domainName);

		// The message's what field is the action code and obj is the caller's userData, so the
		// success callback can tell refresh from load-more and can reply to a Messenger.
		Message msg = handler.obtainMessage(action);
		msg.obj = userData;
		HttpRequestTask task = new HttpRequestTask(getActivity(), params, msg);
		task.execute();
	}

	/**
	 * The empty state appears only when the response has no products and the adapter is empty as
	 * well; otherwise the products are appended, the pull gesture matching the action is stopped,
	 * and the timestamp window is widened.
	 */
	private void handleResponse(TrendResult trendResult, int action,
			Object userData) {
		loadingInfoView.setVisibility(View.GONE);
		photoWall.setVisibility(View.VISIBLE);
		if ((trendResult.products == null
				|| trendResult.products.size() == 0)
				&& adapter.getCount() == 0) {
			showEmptyState();
		} else { // if data return from server update the UI,otherwise close the
					// loading
			adapter.addItems(trendResult.products);

			if (action == 101) {
				photoWall.stopRefresh();
				// A refresh jumps back to the first item.
				photoWall.setSelectionFromTop(0, 0);
			} else if (action == 100) {
				photoWall.stopLoadMore();
				//checks whether there has any data left to load from server,if no more data then disbale load more
				if (trendResult.products == null || trendResult.products.size() == 0) {
					photoWall.setPullLoadEnable(false);
				}
			} 
			if (trendResult.products != null
					&& trendResult.products.size() > 0) {
				// Only non-empty results move the window. Example: with newestTimeStamp 2000 and a
				// response max of 2500, newestTimeStamp becomes 2500; with oldestTimeStamp 1500
				// and a response min of 1200, oldestTimeStamp becomes 1200.
				newestTimeStamp = newestTimeStamp == 0 ? trendResult.maxTimeStamp
						: Math.max(trendResult.maxTimeStamp, newestTimeStamp);
				oldestTimeStamp = oldestTimeStamp == 0 ? trendResult.minTimeStamp
						: Math.min(trendResult.minTimeStamp, oldestTimeStamp);
			}
			// if userData is a msg，send the new data back to trend page
			if (userData != null && userData instanceof Messenger) {
				try {
					Messenger messenger = (Messenger) userData;
					Message replyMessage = new Message();
					// The reply carries only this response's products, not the whole adapter list.
					replyMessage.obj = trendResult.products;
					messenger.send(replyMessage);
				} catch (Exception re) {
				}
			}
		}

	}

	private void showLoadingState() {
		loadingInfoView.setVisibility(View.VISIBLE);
		photoWall.setVisibility(View.GONE);
		loadingInfoView.showLoading();

	}

	private void showErrorState() {
		photoWall.setVisibility(View.GONE);
		loadingInfoView.setVisibility(View.VISIBLE);
		loadingInfoView.showError(true);
		logger.error("load trend data error");

	}

	private void showEmptyState() {

		// The guard keeps an empty response from hiding items already in the list.
		if (adapter != null && adapter.getCount() == 0) {
			photoWall.setVisibility(View.GONE);
			loadingInfoView.setVisibility(View.VISIBLE);
			loadingInfoView.showNoData();
		}
	}

	@Override
	public void onCacheCleared() {
		super.onCacheCleared();
		// Restores the last stopped scroll position after the cache is cleared; a value of 0
		// leaves the list where it is.
		if (savedTopPosition > 0) {
			photoWall.setSelectionFromTop(savedTopPosition, 0);
		}
	}

	@Override
	protected void onRequestError(int action, RequestError reason) {
		// With an empty list the full-page error view replaces the wall; with items shown, only
		// codes 1001 and 1002 produce a toast and other errors stay silent.
		if (action == 101) {
			photoWall.stopRefresh();
		} else if (action == 100) {
			photoWall.stopLoadMore();
		} 
		if (adapter.getCount() == 0) {
			showErrorState();
		} else {
			if (reason.getCode() == 1002
					|| reason.getCode() == 1001) {
				Toast.makeText(getActivity(), "内容加载失败，请检查网络后再试",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onRequestSuccess(int action, Object dataModel,
			Object userData) {
		// Actions other than 100 and 101 are ignored.
		switch (action) {
		case 100:
		case 101: {
			handleResponse((TrendResult) dataModel, action, userData);
		}
			break;
		}


	}

	@Override
	public void onDataLoaded(List cache) {
		// A non-empty cache goes through handleResponse as if it were a refresh (action 101),
		// using the current timestamp bounds; the cast requires the list to be an ArrayList. A
		// null or empty cache starts a network refresh instead.
		if (cache != null && cache.size() > 0) {
			TrendResult model = new TrendResult();
			model.products = (ArrayList<Product>) cache;
			model.maxTimeStamp = newestTimeStamp;
			model.minTimeStamp = oldestTimeStamp;
			handleResponse(model, 101, null);
			logger.debug("loading trend data from cache，cache size：" + cache.size());
		} else {
			loadData(101, false);
		}

	}

	@Override
	protected String getCacheTag() {

		// Reading the argument here also sets domainName, so later requests use the category's
		// key; with no argument the tag is "trenddata_Combine_Default".
		Bundle args = getArguments();
		if (args != null) {
			TrendCategory category = (TrendCategory) args
					.getSerializable("param");
			if (category != null) {
				domainName = category.domainName;
			}
		}
		return "trenddata_" + domainName;
	}

	@Override
	protected CacheLoader createCache() {
		return new TrendCacheLoader(this, getActivity());
	}

	@Override
	public void onVisibleLost() {
		super.onVisibleLost();
		// The null check covers calls made before onViewCreated has found the wall.
		if (photoWall != null) {
			photoWall.setActive(false);
		}
	}

	@Override
	public void onVisibleStart() {
		super.onVisibleStart();
		if (photoWall != null) {
			photoWall.setActive(true);
		}
	}

	@Override
	protected void onLoadCache() {
		super.onLoadCache();
		// The loading view is shown only if nothing is displayed yet.
		if (adapter == null || adapter.getCount() == 0) {
			showLoadingState();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(LayoutIds.fragment_trend, container, false);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// before destroyView，saves the data to cache
		if (isDetached() && adapter != null) {
			List<Product> products = adapter.getItems();
			if (products != null && products.size() > 0) {
				List<Product> cache = new ArrayList<Product>();
				cache.addAll(products);
				saveToCache(cache);
			}
		}
		// The adapter is released and detached from the wall on every view destruction.
		adapter.release();
		photoWall.setAdapter(null);
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
			long id) {
		// Example: with one header row, a tap at position 3 gives positionInList 2, and products
		// from index 2 to the end are sent; taps on headers give a negative value and do nothing.
		int positionInList = position - photoWall.getHeaderViewsCount();

		if (positionInList >= 0) {
			Intent intent = new Intent(getActivity(),
					BabyDetailActivity.class);
			ArrayList<Product> toSend = new ArrayList<Product>();
			List<Product> allData = adapter.getItems();

			for (int i = positionInList; i < allData.size(); ++i) {
				toSend.add(allData
						.get(i));
			}
			intent.putExtra("products", toSend);
			Messenger messenger = new Messenger(uiHandler);
			// The raw position, headers included, is sent along with the sublist and the Messenger
			// for uiHandler.
			intent.putExtra("lastPosition", position);
			intent.putExtra("handler", messenger);
			startActivity(intent);
		}
	}

	@Override
	public void onLoadMore() {
		loadData(100, false);
	}

	@Override
	public void onRefresh() {
		loadData(101, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The adapter is set again before the saved position is applied.
		if (pendingScrollPosition > 0) {
			photoWall.setAdapter(adapter);
			photoWall.setSelectionFromTop(pendingScrollPosition, 0);
			pendingScrollPosition = -1;
		}

	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (photoWall != null) {
			// Example: firstVisibleItem 5 with one header and 4 visible rows gives visibleStart 4
			// and visibleEnd 8.
			visibleStart = firstVisibleItem - photoWall.getHeaderViewsCount() ;
			visibleEnd = visibleStart + visibleItemCount;
		}
	}

	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		// 0 means the list stopped scrolling
		if (scrollState == 0) {
			savedTopPosition = view.getTopPosition();
		}
		if (scrollState == 0 && adapter != null ) {
			// Loading the visible range runs only after scrolling stops, and only when
			// visibleStart is above 0.
			if (visibleStart > 0 && visibleEnd > 0) {
				adapter.loadRange(visibleStart, visibleEnd);
			}
		}

	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		photoWall = (PhotoWallView) view.findViewById(ViewIds.photo_wall);
		loadingInfoView = (LoadingInfoView) view.findViewById(ViewIds.loading_info);
		photoWall.setPullRefreshEnable(true);
		adapter = new PhotoWallAdapter(getActivity(), new ArrayList<Product>());
		adapter.setImageLoadingEnabled(true);
		photoWall.setAdapter(adapter);
		photoWall.setOnItemClickListener(this);
		photoWall.setIOSListViewListener(this);
		photoWall.setOnScrollListener(this);
		loadingInfoView.setRefreshListener(this);

		// The wall stays inactive until onVisibleStart turns it on.
		photoWall.setActive(false);

	}

}
