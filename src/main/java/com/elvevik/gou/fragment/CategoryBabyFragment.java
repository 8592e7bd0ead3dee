/*
 * Shows a paged photo wall of product search results, filtered by serialized arguments plus the
 * sort options held by the host tab pager. Loading starts from the cache: onDataLoaded either
 * shows cached items as a refresh result or sends a fresh request. Every request goes through
 * requestData, and its message comes back as onRequestSuccess or onRequestError. Code 101 means
 * refresh, which clears the list and restarts at page 1, and code 100 means load more;
 * handleResult appends the items and advances page. Tapping an item opens the detail screen with
 * the items from that point onward plus a Messenger.
 */
package com.elvevik.gou.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elvevik.gou.BabyDetailActivity;
import com.elvevik.gou.CategoryBabyTabPager;
import com.elvevik.gou.SearchParams;
import com.elvevik.gou.adapter.PhotoWallAdapter;
import com.elvevik.gou.bind.Ids;
import com.elvevik.gou.bind.Layouts;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.model.SortOptions;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.SearchRequest;
import com.elvevik.gou.request.SearchResult;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.photowall.PLA_AbsListView;
import com.elvevik.gou.view.photowall.PLA_AdapterView;
import com.elvevik.gou.view.photowall.PhotoWallView;
import com.elvevik.gou.view.photowall.PhotoWallView.IOSListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryBabyFragment extends CacheFragment implements
		LoadingInfoView.RefreshListener, PLA_AbsListView.OnScrollListener,
		PLA_AdapterView.OnItemClickListener, IOSListViewListener {

	/**
	 * 搜索参数
	 */
	private SearchParams params;

	/**
	 * 用于展示搜索结果
	 */
	private PhotoWallView photoWall;

	/**
	 * 数据适配器
	 */
	private PhotoWallAdapter adapter;

	/**
	 * 加载中的提示View
	 */
	private LoadingInfoView loadingView;

	/**
	 * 当前的页数
	 */
	private int page = 1;

	/**
	 * 日志
	 */
	private static final Logger logger = LoggerFactory.getLogger("elvevik");

	/**
	 * 初始化PhotoWall、PhotoWallAdapter
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		photoWall = (PhotoWallView) view.findViewById(Ids.photo_wall);
		loadingView = (LoadingInfoView) view.findViewById(Ids.loading_info);
		// The pull gesture is off, so refreshes come from refresh(), onPageReset, onRefresh or the
		// loading view's retry.
		photoWall.setPullRefreshEnable(false);
		adapter = new PhotoWallAdapter(getActivity(), new ArrayList<Product>());
		photoWall.setAdapter(adapter);

		photoWall.setOnItemClickListener(this);
		photoWall.setOnScrollListener(this);
		photoWall.setIOSListViewListener(this);
		loadingView.setRefreshListener(this);
		// The wall starts inactive and is then switched by onVisibleStart and onVisibleLost.
		photoWall.setActive(false);
	}

	/**
	 * topPosition is captured whenever scrolling stops and is reapplied by onCacheCleared;
	 * restorePosition is applied by onResume only when it is above zero.
	 */
	int topPosition = -1;
	int restorePosition = -1;

	@Override
	public void onResume() {
		super.onResume();
		if (restorePosition > 0) {
			photoWall.setAdapter(adapter);
			// The adapter is set again before jumping to the stored position, and restorePosition
			// then goes back to -1 so later resumes leave the scroll alone.
			photoWall.setSelectionFromTop(restorePosition, 0);
			restorePosition = -1;
		}
	}

	@Override
	public void onCacheCleared() {
		super.onCacheCleared();
		if (topPosition > 0)
			photoWall.setSelectionFromTop(topPosition, 0);
	}

	/**
	 * 重新加载数据
	 * 
	 * @param reqCode
	 *            请求方式
	 */
	private void reload(int reqCode) {
		requestData(reqCode, null);
	}

	/**
	 * 处理请求结果
	 * 
	 * @param data
	 *            结果数据
	 * @param reqType
	 *            请求类型
	 */
	private void handleResult(SearchResult data, int reqType, Object ext) {
		loadingView.setVisibility(View.GONE);
		photoWall.setVisibility(View.VISIBLE);
		// The empty message appears only when the response has no items and nothing is on screen
		// yet; an empty load-more page on a filled list falls through and only ends paging.
		if ((data.items == null || data.items.size() == 0)
				&& adapter.getCount() == 0) {
			showEmptyState();
		} else { // 处理搜索返回的结果
			adapter.addItems(data.items);
			if (reqType == 101) { // 下拉刷新
				photoWall.stopRefresh();
				// After a refresh the wall scrolls back to the top.
				photoWall.setSelectionFromTop(0, 0);
			} else if (reqType == 100) { // 加载更多
				photoWall.stopLoadMore();
				if (data.items == null || data.items.size() == 0) {
					// An empty load-more page turns off further load-more requests.
					photoWall.setPullLoadEnable(false);
				}
			}
			// Example: a cached list passes through here as type 101, so page moves from 1 to 2
			// and the next load more asks for page 2.
			page++;

			// 处理筛选条件
			((CategoryBabyTabPager) getActivity())
					.initSortOptions(data.sortOptions);

			// 通过Messenger回传结果数据
			if (ext != null && ext instanceof Messenger) {
				try {
					Messenger messenger = (Messenger) ext;
					Message msg = new Message();
					msg.obj = data.items;
					messenger.send(msg);
				} catch (Exception ex) {
				}
			}
		}
	}

	/**
	 * 请求服务器
	 * 
	 * @param reqType
	 *            请求类型：加载更多 或者 下拉刷新
	 * 
	 */
	final void requestData(int reqType, Object extObj) {

		// A refresh empties the adapter first, so the loading state below is shown and page
		// restarts at 1.
		if (reqType == 101 && adapter != null) {
			adapter.clear();
		}

		if (adapter == null || adapter.getCount() == 0) {
			showLoadingState();
		}

		if (reqType == 101) {
			page = 1;
		}

		Map<String, String> paramMap = new HashMap<String, String>();
		// Each page asks for 50 items, and only non-empty search fields are added.
		paramMap.put("limit", "50");
		paramMap.put("page", new StringBuilder(String.valueOf(page)).toString());
		if (!TextUtils.isEmpty(params.keyword)) {
			paramMap.put("keyword", params.keyword);
		}
		if (!TextUtils.isEmpty(params.categoryId)) {
			paramMap.put("categoryId", params.categoryId);
		}
		if (!TextUtils.isEmpty(params.taobaoCategoryId)) {
			paramMap.put("taobao_category_id", params.taobaoCategoryId);
		}
		if (!TextUtils.isEmpty(params.sortType)) {
			paramMap.put("sortType", params.sortType);
		}
		if (!TextUtils.isEmpty(params.orderBy)) {
			paramMap.put("orderBy", params.orderBy);
		}

		// 处理筛选条件
		SortOptions sortOptions = ((CategoryBabyTabPager) getActivity())
				.getSortOptions();
		// Sort options from the tab pager are merged last, so their keys replace any same-named
		// keys set above.
		if (sortOptions != null) {
			paramMap.putAll(sortOptions.toParams());
		}

		// The message's what carries the request code and its obj carries the extra object, which
		// ties the response back to the kind of request.
		Message msg = handler.obtainMessage(reqType);
		msg.obj = extObj;

		// 拉取当前页数据
		new SearchRequest(getActivity(), paramMap, msg).execute();
	}

	/**
	 * 显示加载中状态
	 */
	private void showLoadingState() {
		loadingView.setVisibility(View.VISIBLE);
		photoWall.setVisibility(View.GONE);
		loadingView.showLoading();
	}

	/**
	 * 显示请求失败状态
	 */
	private void showErrorState() {
		photoWall.setVisibility(View.GONE);
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showError(true);
		logger.error("load search data error");

	}

	/**
	 * 显示列表为空状态，即当前没有搜索结果
	 */
	private void showEmptyState() {
		// The empty-state check is repeated so that a wall that already shows items is never
		// hidden.
		if (adapter != null && adapter.getCount() == 0) {
			photoWall.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadingView.showMessage("没有搜索到相关内容");
		}
	}

	@Override
	protected void onRequestSuccess(int type, Object data, Object ext) {
		// Only codes 100 and 101 are handled, and other codes are dropped.
		switch (type) {
		case 100:
		case 101:
			handleResult((SearchResult) data, type, ext);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestError(int type, RequestError error) {
		// The indicator for the failed kind of request is stopped before deciding how to report
		// the failure.
		if (type == 101) {
			photoWall.stopRefresh();
		} else if (type == 100) {
			photoWall.stopLoadMore();
		}
		// With nothing on screen, the full error view with retry is shown. With items already
		// visible, only codes 1001 and 1002 produce a toast, and other errors stay silent.
		if (adapter.getCount() == 0) {
			showErrorState();
		} else if (error.getCode() == 1002
				|| error.getCode() == 1001) {
			Toast.makeText(getActivity(),
					"内容加载失败，请检查网络后再试", Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected String getCacheTag() {
		// Besides building the tag, this reads the search parameters from the "param" argument;
		// the tag includes the sort type, so each sort keeps its own cache.
		Bundle arguments = getArguments();
		if (arguments != null) {
			params = (SearchParams) arguments
					.getSerializable("param");
		}
		return "searchbabyresult_" + params.sortType;
	}

	@Override
	protected CacheLoader createCache() {
		return new BabyCacheLoader(this, getActivity());
	}

	@Override
	public void onDataLoaded(List list) {
		// A non-empty cache is shown as if it were a refresh result; otherwise a refresh request
		// is sent.
		if (list != null && list.size() > 0) {
			SearchResult data = new SearchResult();
			data.items = (ArrayList<Product>) list;
			handleResult(data, 101, null);
			logger.info("loading search data from cache，cache size：" + list.size());
		} else {
			reload(101);
		}
	}

	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		// 0 表示滚动已停止
		if (scrollState == 0) {
			// State 0 means scrolling has stopped, and the top position is recorded then for
			// onCacheCleared.
			topPosition = view.getTopPosition();
		}
		// 仅在静止时进行图片显示
		if (scrollState == 0 && adapter != null && firstVisible > 0
				&& lastVisible > 0) {
			// Images are loaded only for the visible range, and only when both indices are above
			// zero.
			adapter.loadRange(firstVisible, lastVisible);
		}
	}

	private int firstVisible = 0;
	private int lastVisible = 0;

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (photoWall != null) {
			// Indices are shifted past the header rows. Example: first visible item 3 with one
			// header and 6 visible items gives firstVisible 2 and lastVisible 8.
			firstVisible = firstVisibleItem - photoWall.getHeaderViewsCount();
			lastVisible = firstVisible + visibleItemCount;
		}
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on header rows are ignored.
		if (position < photoWall.getHeaderViewsCount()) {
			return;
		}
		Intent intent = new Intent(getActivity(),
				BabyDetailActivity.class);
		ArrayList<Product> items = new ArrayList<Product>();
		List<Product> data = adapter.getItems();
		// The detail screen gets the items from the tapped one to the end. Example: with one
		// header row, position 5 starts at item 4.
		for (int i = position - photoWall.getHeaderViewsCount(); i < data
				.size(); i++) {
			items.add(data.get(i));
		}
		intent.putExtra("products", items);
		Messenger messenger = new Messenger(messengerHandler);
		// lastPosition is the raw tapped position, header rows included, and the Messenger wraps
		// messengerHandler.
		intent.putExtra("lastPosition", position);
		intent.putExtra("handler", messenger);

		startActivity(intent);
	}

	private Handler messengerHandler = new PageHandler(this);

	@Override
	public void onRefresh() {
		reload(101);
	}

	@Override
	public void onLoadMore() {
		reload(100);
	}

	public void refresh() {
		reload(101);
	}

	@Override
	public void onPageReset() {
		// Only a price sort reacts here. The order flips between asc and desc, with an empty order
		// counted as desc, so the first reset gives asc; the list is then refreshed.
		if (params != null && (params == null || "price".equals(params.sortType))) {
			if (TextUtils.isEmpty(params.orderBy)) {
				params.orderBy = "desc";
			}
			if ("desc".equals(params.orderBy)) {
				params.orderBy = "asc";
			} else {
				params.orderBy = "desc";
			}
			reload(101);
		}
	}

	@Override
	protected void onLoadCache() {
		super.onLoadCache();
		// The loading view appears while the cache loads only if nothing is shown yet.
		if (adapter == null || adapter.getCount() == 0) {
			showLoadingState();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(Layouts.category_baby_fragment, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Items are copied into a new list and saved to the cache only when the fragment is
		// detached and has items; the adapter is cleared and unbound afterwards regardless.
		if (this.isDetached() && adapter != null) {
			List<Product> data = adapter.getItems();
			if (data != null && data.size() > 0) {
				List<Product> buguProducts = new ArrayList<Product>();
				buguProducts.addAll(data);
				this.saveToCache(buguProducts);
			}
		}
		adapter.clear();
		photoWall.setAdapter(null);
	}

	@Override
	public void onVisibleLost() {
		super.onVisibleLost();
		if (photoWall != null) {
			// The wall is switched off when the fragment loses visibility and back on in
			// onVisibleStart.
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
}
