/*
 * Shows one category's products as a paged photo wall and fetches them 50 at a time through
 * PageRequest. Each request carries a Message from handler whose what is the load type, 101 for
 * refresh or 100 for load more, and onRequestSuccess and onRequestError branch on that type.
 * pageIndex goes up after each successful page and returns to 0 when the view is destroyed. Scroll
 * callbacks record the visible adapter range, and the adapter is asked to load that range when
 * scrolling stops. Tapping an item opens a detail activity with the items from that point on and a
 * Messenger for replies.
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
import android.widget.Toast;

import com.elvevik.gou.BabyDetailActivity;
import com.elvevik.gou.MainActivity;
import com.elvevik.gou.WebViewActivity;
import com.elvevik.gou.adapter.PhotoWallAdapter;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.util.LocalCache;
import com.elvevik.gou.request.PageRequest;
import com.elvevik.gou.request.PageResult;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.photowall.PLA_AbsListView;
import com.elvevik.gou.view.photowall.PLA_AdapterView;
import com.elvevik.gou.view.photowall.PhotoWallView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PayAfterFragment extends BaseFragment implements View.OnClickListener, LoadingInfoView.RefreshListener,
        PLA_AbsListView.OnScrollListener, PLA_AdapterView.OnItemClickListener, PhotoWallView.IOSListViewListener {

    private PhotoWallView photoWall;
    private LoadingInfoView loadingInfo;
    /**
     * Its drawable is cast to AnimationDrawable in onDestroyView, so the layout image must hold
     * one.
     */
    ImageView loadingAnimImage;

    private PhotoWallAdapter adapter;
    /**
     * The page number sent with every request, whatever the load type; it is reset only in
     * onDestroyView.
     */
    private int pageIndex = 0;
    /**
     * Values above 0 are applied once in onResume: the adapter is re-attached, the wall scrolls to
     * that row, and the value returns to -1.
     */
    int restorePosition = -1;

    /**
     * Adapter indices with header rows removed, so the first index can be negative while a header
     * is on screen.
     */
    private int mFirstVisibleIndex = 0;
    private int mLastVisibleIndex = 0;

    /**
     * Passes null data, so no Messenger reply is sent for this page.
     */
    private void loadData(int type) {
        fetchPage(type, null);
    }

    private void showLoadingState() {
        this.loadingInfo.setVisibility(View.VISIBLE);
        this.photoWall.setVisibility(View.GONE);
        this.loadingInfo.showLoading();
    }

    /**
     * The full-screen loading state appears only when nothing is listed yet, so pull-to-load keeps
     * the current items on screen.
     */
    final void fetchPage(int type, Object data) {
        if (this.adapter == null || this.adapter.getCount() == 0) {
            showLoadingState();
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("page", this.pageIndex + "");
        // The fragment needs arguments holding "categoryID", because they are read on every
        // request.
        params.put("categoryId", this.getArguments().getString("categoryID"));
        params.put("apiv", "10003");
        params.put("categoryType", "HOT_CHANNEL");
        params.put("pageSize", "50");
        // The load type travels as the message what and data as its obj; onRequestSuccess receives
        // both.
        Message msg = this.handler.obtainMessage(type);
        msg.obj = data;
        new PageRequest(this.getActivity(), params, msg).execute();
    }

    // handles messages sent back from the detail page
    private Handler positionHandler = new PayAfterPositionHandler(this);

    /**
     * Result codes other than 100 and 101 are ignored.
     */
    @Override
    protected void onRequestSuccess(int e, Object res, Object data) {
        // 100: load more, 101: refresh
        if (e == 100 || e == 101) {

            PageResult result = (PageResult) res;

            if (e == 100) {
                this.photoWall.stopLoadMore();
            } else if (e == 101) {
                this.photoWall.stopRefresh();
            }

            final List<Product> list = result.items;

            // The no-data view appears only when nothing is listed and the server returns an
            // empty, non-null list. A null list falls through to the else branch.
            if (this.adapter.getCount() == 0 && list != null && list.size() == 0) {
                this.photoWall.setVisibility(View.GONE);
                this.loadingInfo.showNoData();
            } else {
                this.loadingInfo.setVisibility(View.GONE);
                this.photoWall.setVisibility(View.VISIBLE);

                if (e == 100) {
                    if (!result.hasMore) {// no more data
                        this.photoWall.setNoMoreData();
                    }
                }

                // The second argument tells the adapter whether this page came from a refresh.
                this.adapter.addItems(list, e == 101);
                // Refreshes advance the page too. For example, the first load asks for page 0 and
                // leaves 1, so the next load-more asks for page 1.
                this.pageIndex += 1;

                // A Messenger in data gets copies of the new items holding only id and imageUrl.
                // Any failure while sending is swallowed.
                if (data != null) {
                    if (data instanceof Messenger) {
                        try {
                            Messenger callbackMessenger = (Messenger) data;
                            Message msg = new Message();
                            ArrayList<Product> products = new ArrayList<Product>();
                            Product clone;
                            for (int i = 0; i < list.size(); i++) {
                                clone = new Product();
                                clone.id = list.get(i).id;
                                clone.imageUrl = list.get(i).imageUrl;
                                products.add(clone);
                            }
                            msg.obj = products;
                            callbackMessenger.send(msg);
                        } catch (Exception exception) {
                        }

                    }
                }
            }
        }
    }

    @Override
    protected void onRequestError(int e, RequestError res) {
        // Stops whichever pull indicator matches the failed load type.
        if (e == 101) {
            this.photoWall.stopRefresh();
        } else if (e == 100) {
            this.photoWall.stopLoadMore();
        }

        // With nothing listed, the failure replaces the wall with the error view. Otherwise only
        // codes 1001 and 1002 show a toast, and other errors are just logged.
        if (this.adapter.getCount() == 0) {
            this.photoWall.setVisibility(View.GONE);
            this.loadingInfo.setVisibility(View.VISIBLE);
            this.loadingInfo.showError(true);
        } else {
            if (res.getCode() == 1002 || res.getCode() == 1001) {// common error code
                Toast.makeText(this.getActivity(), "内容加载失败，请检查网络后再试", Toast.LENGTH_SHORT).show();
            }
        }

        LOG.error("load trend data error");
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == ViewIds.back) {
            this.getActivity().onBackPressed(); // 在 MainActivity 中回到上一页
        } else if (v.getId() == ViewIds.check_my_order) {
            openMyOrder();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.otomotest_payafter_layout, container, false);
    }

    @Override
    public void onDestroyView() {
        // Releasing the adapter and resetting pageIndex means a recreated view starts again from
        // page 0.
        super.onDestroyView();
        if (this.adapter != null) {
            this.adapter.release();
            this.photoWall.setAdapter(null);
            this.pageIndex = 0;
        }
        if (loadingAnimImage != null) {
            AnimationDrawable drawa = (AnimationDrawable) loadingAnimImage.getDrawable();
            if (drawa.isRunning()) {
                drawa.stop();
            }
        }
        // The views are dropped here, but photoWall keeps its reference.
        this.loadingInfo = null;
        this.loadingAnimImage = null;
    }

    /**
     * position counts header rows. With 1 header, tapping position 3 gives start 2, so adapter
     * items 2 to the end are passed, while lastPosition keeps the raw 3.
     */
    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        int headerCount = this.photoWall.getHeaderViewsCount();
        if (position >= headerCount) {// click item

            Intent intent = new Intent(this.getActivity(), BabyDetailActivity.class);
            ArrayList<Product> array = new ArrayList<Product>();

            List<Product> products = this.adapter.getItems();
            int start = position - this.photoWall.getHeaderViewsCount();
            for (int i = start; i < products.size(); i++) {
                array.add(products.get(i));
            }

            intent.putExtra("products", array);
            Messenger messenger = new Messenger(this.positionHandler);
            intent.putExtra("lastPosition", position);
            intent.putExtra("handler", messenger);
            this.startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        // 100 marks load-more in this fragment's result handling.
        this.loadData(100);
    }

    @Override
    public void onRefresh() {
        // 101 marks refresh; onViewCreated uses it for the first load as well.
        this.loadData(101);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A restorePosition of 0 is not applied, because the list is already at the top.
        if (this.restorePosition > 0) {
            this.photoWall.setAdapter(this.adapter);
            this.photoWall.setSelectionFromTop(this.restorePosition, 0);
            this.restorePosition = -1;
        }
        // Each resume posts another delayed refresh task.
        this.scheduleRefresh();

        // Tab index 1 is highlighted only when the host is MainActivity.
        if (this.getActivity() instanceof MainActivity) ((MainActivity) this.getActivity()).getHeaderHandler().highlight(1);
    }

    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (photoWall != null) {
            // For example, firstVisibleItem 1 with 1 header and 6 visible rows gives first 0 and
            // last 6.
            mFirstVisibleIndex = firstVisibleItem - this.photoWall.getHeaderViewsCount();
            mLastVisibleIndex = mFirstVisibleIndex + visibleItemCount;
        }

    }

    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        // 0: scrolling has stopped
        if (scrollState == 0 && adapter != null) {
            // A range starting at a header row (at the very top) is loaded from adapter index 0.
            if (mLastVisibleIndex > 0) {
                // The range is skipped when the last index is 0 or less, which happens when only
                // header rows are visible.
                adapter.loadRange(Math.max(mFirstVisibleIndex, 0), mLastVisibleIndex);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.loadingAnimImage = (ImageView) view.findViewById(ViewIds.loading_anim_image);

        this.photoWall = (PhotoWallView) view.findViewById(ViewIds.pay_after_photo_wall);
        this.loadingInfo = (LoadingInfoView) view.findViewById(ViewIds.loading_info);

        // The later setPullRefreshEnable(false) wins, so only pull-to-load-more stays active.
        // Refresh then comes from the initial load and from the retry on LoadingInfoView.
        photoWall.setPullRefreshEnable(true);
        photoWall.setPullLoadEnable(true);

        adapter = new PhotoWallAdapter(getActivity(), new ArrayList<Product>());

        photoWall.setAdapter(adapter);
        // Image loading starts disabled. onScrollStateChanged asks the adapter for the visible
        // range once scrolling stops.
        adapter.setImageLoadingEnabled(false);

        photoWall.setOnItemClickListener(this);
        photoWall.setIOSListViewListener(this);
        photoWall.setOnScrollListener(this);
        photoWall.setPullRefreshEnable(false);
        loadingInfo.setRefreshListener(this);

        view.findViewById(ViewIds.back).setOnClickListener(this);
        view.findViewById(ViewIds.check_my_order).setOnClickListener(this);
        // The my-order button is shown only when the cached "myOrder" config has a non-empty url.
        if (!TextUtils.isEmpty(LocalCache.getConfig(getActivity(), "myOrder").optString("url"))) {// enable my order
            view.findViewById(ViewIds.check_my_order).setVisibility(View.VISIBLE);
        }
        // The first load is a refresh at page 0.
        loadData(101);

        LoggerFactory.logEvent(this.getActivity(), StringIds.STATINFO_INCOME);
    }

    private void openMyOrder() {
        // The url is read from config again on each click, and nothing opens if it is empty.
        String url = LocalCache.getConfig(getActivity(), "myOrder").optString("url");
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getActivity(), WebViewActivity.class);
            intent.putExtra("url", url);
            startActivity(intent);
        }
    }

    private void scheduleRefresh() {
        // Runs PayAfterRefreshTask on handler 2000 ms after each call.
        handler.postDelayed(new PayAfterRefreshTask(this), 2000L);
    }
}
