/*
 * Shows a photo wall of products below a header carousel of ads, loading product pages through
 * ProductListRequest and the ad list through AdRequest or its static cache. Each request carries a
 * Message from the base class handler whose what is 101 (newer), 100 (older) or 102 (ads), and
 * results come back to onRequestSuccess or onRequestError keyed by that same code. Loaded pages
 * widen the window kept in newestTimeStamp and oldestTimeStamp, and the next refresh or load-more
 * request is bounded by it. onViewCreated builds the views, adapter and header and then starts
 * both requests; onDestroyView releases them and resets the window.
 */
package com.elvevik.gou.fragment;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvevik.gou.BabyDetailActivity;
import com.elvevik.gou.MainActivity;
import com.elvevik.gou.SearchTabActivity;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.adapter.PhotoWallAdapter;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.util.PrefUtil;
import com.elvevik.gou.request.AdItem;
import com.elvevik.gou.request.AdRequest;
import com.elvevik.gou.request.ProductListRequest;
import com.elvevik.gou.request.ProductListResponse;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.view.AdvertiseViewPager;
import com.elvevik.gou.view.AdvertiseViewPager.AdvertisePagerAdapter;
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

import org.json.JSONObject;

public class MainFragment extends BaseFragment implements
		android.view.View.OnClickListener, RefreshListener, OnScrollListener,
		OnItemClickListener, IOSListViewListener {

	private PhotoWallAdapter adapter;
	private PhotoWallView photoWallView;
	private LoadingInfoView loadingView;
	ImageView loadingImage;

	private AdvertiseViewPager adPager;

	private ViewGroup adHeader;

	/**
	 * Zero means no product page has been loaded yet; otherwise these hold the widest time range
	 * seen, and they bound the next refresh and load-more requests.
	 */
	private long newestTimeStamp = 0;
	private long oldestTimeStamp = 0;
	private String domainName = "Combine_Default";

	/**
	 * onResume only acts on values above 0 and puts it back to -1 after restoring the scroll
	 * position.
	 */
	int savedPosition = -1;

	/**
	 * Visible range in adapter indices, with header rows already subtracted, kept for
	 * onScrollStateChanged.
	 */
	private int firstVisible = 0;
	private int lastVisible = 0;

	/**
	 * Wrapped in a Messenger and handed to the detail screen in onItemClick.
	 */
	private Handler messageHandler = new MessageHandler(this);

	/**
	 * Height is the screen width times the ratio, rounded; a width of 1080 and a ratio of 0.36
	 * give 389 pixels. The pager's layout params must be LinearLayout params or the cast fails.
	 */
	private void setAdHeight(double radio) {
		if (adPager != null) {
			LinearLayout.LayoutParams params = (android.widget.LinearLayout.LayoutParams) adPager
					.getLayoutParams();
			params.height = (int) (Math.round(AppUtils
					.getScreenWidth(getActivity()) * radio));
			adPager.setLayoutParams(params);
		}
	}

	private void requestProducts(int what) {
		fetchProducts(what, null);
	}

	/**
	 * Only an empty list hides the carousel; a null or non-empty list installs a new pager
	 * adapter. Auto-play starts here only if products are already on the wall; otherwise
	 * onProductsLoaded starts it after a refresh. The first ad's heightRatio sizes the header and
	 * is saved under "radio" for the next onViewCreated.
	 */
	private void showAds(List<AdItem> ads) {
		if (ads != null && ads.size() == 0) {
			adPager.setVisibility(View.GONE);
		} else {
			AdvertisePagerAdapter adapter = new AdvertisePagerAdapter(
					getActivity(), ads, "gtb_index");
			adPager.setPagerAdapter(adapter);
			adPager.setShowIndicator(true);
			adPager.setVisibility(View.VISIBLE);
			if (this.adapter != null && this.adapter.getCount() > 0) {
				adPager.startAutoPlay();
			}
			if (ads != null && ads.size() > 0) {
				setAdHeight(ads.get(0).heightRatio);
				PrefUtil.putFloat("radio",
						ads.get(0).heightRatio);
			}
		}
	}

	private void loadAds() {
		// The cached list is copied, so the pager works on its own list rather than the static
		// one; without a cache the request result arrives as what 102.
		if (AdRequest.cachedAds != null) {
			List<AdItem> ads = new ArrayList<AdItem>();
			ads.addAll(AdRequest.cachedAds);
			showAds(ads);
		} else {
			Message msg = handler.obtainMessage(102);
			Map<String, String> params = new HashMap<String, String>();
			params.put("adType", "3");
			params.put("ttid", AppUtils.getChannelId(getActivity()));
			params.put("version", getAdVersion());
			AdRequest request = new AdRequest(getActivity(), params, msg);
			request.execute();
		}
	}

	// 101 refreshes with newer items, 100 loads older items
	final void fetchProducts(int what, Object externalHandler) {
		// The full loading screen only replaces an empty wall, so refresh and load-more keep the
		// current items on screen. Older loads send 0 to oldestTimeStamp, newer loads send
		// newestTimeStamp to Long.MAX_VALUE, and any other code sends 0 to 0; with oldest 1500, a
		// load-more asks for 0 to 1500.
		long minTime = 0, maxTime = 0;
		if (adapter == null || adapter.getCount() == 0) {
			showLoading();
		}

		if (what == 100) {
			maxTime = oldestTimeStamp;
		} else if (what == 101) {
			minTime = newestTimeStamp;
			maxTime = Long.MAX_VALUE;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("limit", "50");
		params.put("imgtype", "1");
		params.put("minTimeStamp", String.valueOf(minTime));
		params.put("maxTimeStamp", String.valueOf(maxTime));
		params.put("domainName", domainName);
		Message msg = handler.obtainMessage(what);
		// The external handler travels with the request message, and onRequestSuccess passes it on
		// to onProductsLoaded.
		msg.obj = externalHandler;
		ProductListRequest request = new ProductListRequest(getActivity(),
				params, msg);
		request.execute();

	}

	private void onProductsLoaded(int what, Object object, Object externalHandler) {
		loadingView.setVisibility(View.GONE);
		photoWallView.setVisibility(View.VISIBLE);
		ProductListResponse response = (ProductListResponse) object;
		// The no-data view shows only when the response is empty and the wall is empty too.
		if ((response.products == null || response.products.size() == 0)
				&& adapter.getCount() == 0) {
			showNoData();
			return;
		}
		// The flag tells the adapter whether this page came from a refresh; a refresh then scrolls
		// to the top, and an empty older page turns off pull-to-load.
		adapter.addItems(response.products, what == 101);
		if (what == 101) {
			photoWallView.stopRefresh();
			photoWallView.setSelectionFromTop(0, 0);

		} else if (what == 100) {
			photoWallView.stopLoadMore();
			if (response.products == null || response.products.size() == 0) {
				photoWallView.setPullLoadEnable(false);
			}
		}

		// The window only widens: with 1000 to 2000 stored and a page spanning 1500 to 2600,
		// newest becomes 2600 and oldest stays 1000. Zero is treated as unset, since taking the
		// minimum with 0 would pin oldest at 0.
		if (response.products != null && response.products.size() > 0) {
			newestTimeStamp = newestTimeStamp == 0 ? response.maxTimeStamp
					: Math.max(response.maxTimeStamp, newestTimeStamp);
			oldestTimeStamp = oldestTimeStamp == 0 ? response.minTimeStamp
					: Math.min(response.minTimeStamp, oldestTimeStamp);
		}
		// hands the loaded products back to the detail screen that asked for more
		if (externalHandler != null && externalHandler instanceof Messenger) {
			// A failed send is ignored, and the wall has already been updated above.
			try {
				Messenger messenger = (Messenger) externalHandler;
				Message message = new Message();
				message.obj = response.products;
				messenger.send(message);
			} catch (Exception e) {
			}
		}

		if (what == 101 && adPager.getCount() > 0) {
			adPager.startAutoPlay();
		}
	}

	/**
	 * Falls back to "2.9.0" when the config is empty or unparsable, or lacks ad_version, because
	 * optString then returns an empty string.
	 */
	private String getAdVersion() {
		String version = "2.9.0";
		try {
			String content = AppUtils.readConfig(AppUtils.getContext(),
					"appdata_config");
			if (!TextUtils.isEmpty(content)) {
				JSONObject json = new JSONObject(content);
				version = json.optString("ad_version");
			}
		} catch (Exception e) {
		}
		if (TextUtils.isEmpty(version)) {
			version = "2.9.0";
		}
		return version;
	}

	private void showLoading() {
		loadingView.setVisibility(View.VISIBLE);
		photoWallView.setVisibility(View.GONE);
		loadingView.showLoading();
	}

	private void showNoData() {
		photoWallView.setVisibility(View.GONE);
		
		loadingView.setVisibility(View.VISIBLE);
		loadingView.showNoData();

	}
	
	private void openSearch() {
		Intent i = new Intent(getActivity(), SearchTabActivity.class);
		startActivity(i);
	}

	private void postDelayedAdPlay() {
		// Runs DelayedAdPlayTask on the base handler 2000 ms later; onResume posts one each time
		// it runs.
		handler.postDelayed(new DelayedAdPlayTask(this), 2000);
	}

	@Override
	protected void onRequestError(int what, RequestError error) {
		// A failed ad request only hides the carousel. A failed product request stops whichever
		// spinner it started, shows the error view if the wall is empty, and otherwise keeps the
		// items and shows a toast only for codes 1001 and 1002.
		if (what == 102) {
			adPager.setVisibility(View.GONE);
		} else {
			if (what == 101) {
				photoWallView.stopRefresh();
			} else if (what == 100) {
				photoWallView.stopLoadMore();
			}

			if (adapter.getCount() == 0) {
				photoWallView.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
				loadingView.showError(true);
			} else {
				if (error.getCode() == 1002 || error.getCode() == 1001) {
					Toast.makeText(getActivity(),
							"\u5185\u5bb9\u52a0\u8f7d\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u540e\u518d\u8bd5",
							Toast.LENGTH_SHORT).show();
				}
				
			}
			LOG.error("load trend data error");
		}
	}
	
	@Override
	protected void onRequestSuccess(int what, Object response, Object handler) {
		if (what == 101 || what == 100) {
			onProductsLoaded(what, response, handler);
		} else if (what == 102) {
			// Ad results are cast to ArrayList<AdItem>, so the request must deliver that type for
			// what 102.
			showAds((ArrayList<AdItem>) response);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ViewIds.rl_open_drawer) {
			((MainActivity) getActivity()).toggleMenu();
		} else if (v.getId() == ViewIds.rl_open_search) {
			openSearch();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.fragment_main, container, false);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The adapter is released and detached before the view references are dropped. The
		// timestamps are reset because onViewCreated makes a new empty adapter and refreshes from
		// 0 again.
		if (adapter != null) {
			adapter.release();
			photoWallView.setAdapter(null);
		}

		if (loadingImage != null) {
			AnimationDrawable ad = (AnimationDrawable) loadingImage
					.getDrawable();
			if (ad.isRunning()) {
				ad.stop();
			}
		}
		if (adPager != null) {
			adPager.stopAutoPaly();
			adPager.clearAllData();
		}
		loadingView = null;
		loadingImage = null;
		adPager = null;
		newestTimeStamp = 0;
		oldestTimeStamp = 0;
	}

	@Override
	public void onItemClick(PLA_AdapterView<?> parent, View view,
			int position, long id) {
		// Header rows such as the ad header are ignored. The detail screen gets the products from
		// the clicked one to the end; with one header, clicking position 3 sends items 2 onward,
		// along with the raw position and a Messenger.
		if (position < photoWallView.getHeaderViewsCount()) {
			return;
		}

		Intent intent = new Intent(getActivity(), BabyDetailActivity.class);
		ArrayList<Product> list = new ArrayList<Product>();
		List<?> ps = adapter.getItems();
		for (int i = position - photoWallView.getHeaderViewsCount(); i < ps
				.size(); i++) {
			list.add((Product) ps.get(i));
		}
		intent.putExtra("products", list);
		Messenger messenger = new Messenger(messageHandler);

		intent.putExtra("lastPosition", position);
		intent.putExtra("handler", messenger);

		startActivity(intent);
	}

	@Override
	public void onLoadMore() {
		requestProducts(100);
	}

	@Override
	public void onPause() {
		super.onPause();

		if (adPager != null) {
			adPager.stopAutoPaly();
		}
	}

	@Override
	public void onRefresh() {
		requestProducts(101);
	}

	@Override
	public void onResume() {
		super.onResume();
		// A saved position above 0 reattaches the adapter and scrolls back to it, then is cleared.
		// Ad play is started both now and through the delayed task.
		if (savedPosition > 0) {
			photoWallView.setAdapter(adapter);
			photoWallView.setSelectionFromTop(savedPosition, 0);
			savedPosition = -1;
		}

		postDelayedAdPlay();

		if (adPager != null) {
			adPager.startAutoPlay();
		}
		((MainActivity) getActivity()).getTabBar().selectTab(1);
	}

	@Override
	public void onScroll(PLA_AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (photoWallView != null) {
			// With one header, firstVisibleItem 5 and 6 visible rows, firstVisible is 4 and
			// lastVisible is 10.
			firstVisible = firstVisibleItem - photoWallView.getHeaderViewsCount();
			lastVisible = firstVisible + visibleItemCount;
		}
	}

	@Override
	public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
		if (scrollState == PLA_AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				&& adapter != null) {
			// The range goes to the adapter only when scrolling stops; a range that starts at
			// adapter index 0 is not passed.
			if (firstVisible > 0 && lastVisible > 0) {
				adapter.loadRange(firstVisible, lastVisible);
			}
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loadingImage = (ImageView) view.findViewById(ViewIds.loading_image);
		photoWallView = (PhotoWallView) view
				.findViewById(ViewIds.photo_wall_view);
		loadingView = (LoadingInfoView) view
				.findViewById(ViewIds.loading_info_view);
		photoWallView.setPullRefreshEnable(true);
		photoWallView.setPullLoadEnable(true);

		// The ad header is added to the wall, set as its intercept view and given to the activity
		// as its menu view.
		adHeader = (ViewGroup) LayoutInflater.from(getActivity()).inflate(
				LayoutIds.main_ad_header, null);
		adPager = (AdvertiseViewPager) adHeader.findViewById(ViewIds.ad_pager);
		photoWallView.addHeaderView(adHeader);
		photoWallView.setIntereptView(adHeader);

		((MainActivity) getActivity()).setMenuView(adHeader);

		// A saved ratio, defaulting to 0.36, sizes the header before any ad arrives.
		float radio = PrefUtil.getFloat("radio",
				0.36f);
		if (radio > 0) {
			setAdHeight(radio);
		}

		adapter = new PhotoWallAdapter(getActivity(),
				new ArrayList<Product>());
		photoWallView.setAdapter(adapter);
		adapter.setImageLoadingEnabled(true);
		photoWallView.setOnItemClickListener(this);
		photoWallView.setIOSListViewListener(this);
		photoWallView.setOnScrollListener(this);

		loadingView.setRefreshListener(this);

		view.findViewById(ViewIds.rl_open_drawer).setOnClickListener(this);
		view.findViewById(ViewIds.rl_open_search).setOnClickListener(this);

		// The first load is a refresh (101), so with timestamps at 0 it asks for 0 to
		// Long.MAX_VALUE.
		requestProducts(101);
		loadAds();

		LoggerFactory.reportEvent(getActivity(), StringIds.event_main_page);
	}
}
