/*
 * Lists timed promotions for one category, given by the "param" argument, with the list kept in a
 * cache between views. Cached items arrive through onDataLoaded. If none are cached, the first
 * network load runs with action 100. showResult appends each response and stores its min and max
 * timestamps for the next request. A Messenger built on clickHandler goes to BabyDetailActivity,
 * and its messages append items and set positions. onResume and onCacheCleared apply those
 * positions. When the fragment is detached, onDestroyView saves the list to the cache.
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
import android.widget.ListView;
import android.widget.Toast;

import com.elvevik.gou.BabyDetailActivity;
import com.elvevik.gou.adapter.PromotionAdapter;
import com.elvevik.gou.bind.Layouts;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.request.PromotionCategory;
import com.elvevik.gou.request.PromotionListRequest;
import com.elvevik.gou.request.PromotionListResponse;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.view.LoadingInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 限时特卖Fragment.
 */
public class LimitPromotionFragment extends PromotionBaseFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, LoadingInfoView.RefreshListener {
    private static final Logger logger = LoggerFactory.getLogger("elvevik");

    ListView listView;

    PromotionAdapter adapter;

    private LoadingInfoView loadingView;

    /**
     * The default is "preference". It becomes the category id only once getCacheTag has run. It is
     * sent as domainName and used in the cache tag.
     */
    private String promotionParam = "preference";

    /**
     * minTimestamp and maxTimestamp are copied from the last non-empty response and feed
     * fetchPromotions.
     */
    private long minTimestamp = 0;

    private long maxTimestamp = 0;

    /**
     * Set when scrolling comes to rest, or by clickHandler when its target is 0. onCacheCleared
     * reads it.
     */
    int firstVisible = 0;

    int savedPosition = -1;

    /**
     * Repaints the list about one second after data arrives. Callers remove pending messages
     * first, so repeated loads cause one repaint.
     */
    Handler refreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.limit_promotion, container, false);
    }

    private void showResult(PromotionListResponse response, int action) {
        List<Product> products = response.items;
        // 更新页面
        if (adapter.getCount() == 0 && products != null && products.size() == 0) {
            listView.setVisibility(View.GONE);
            loadingView.showNoData();
        } else {
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // Items are appended for every action, and the stored timestamps change only for
            // non-empty pages.
            adapter.addData(products);

            if (products != null && products.size() > 0) {
                minTimestamp = response.minTimeStamp;
                maxTimestamp = response.maxTimeStamp;
            }

            // Action 100 scrolls back to the first item.
            if (action == 100) {
                listView.setSelection(0);
            }

            refreshHandler.removeMessages(0);
            refreshHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (ListView) view.findViewById(ViewIds.promotion_list);
        loadingView = (LoadingInfoView) view.findViewById(ViewIds.loading_info);
        loadingView.setRefreshListener(this);

        listView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);

        adapter = new PromotionAdapter(getActivity(), new ArrayList<Product>(), clickHandler);
        listView.setAdapter(adapter);

    }

    private void requestPromotions(String pCategory, int action) {
        fetchPromotions(pCategory, action, null);
    }

    private void fetchPromotions(String pCategory, int action,
            Object extra) {
        // Action 101 sends 0 and the stored max. Action 100 sends the stored min and
        // Long.MAX_VALUE. Any other action sends 0 and 0. For example, with stored min 500 and max
        // 900, action 100 sends "500" and "9223372036854775807", while 101 sends "0" and "900".
        long requestMinTimestamp = 0;
        long requestMaxTimestamp = 0;
        if (adapter == null || adapter.getCount() == 0) {
            showLoading();
        }
        if (action == 101) {
            requestMaxTimestamp = maxTimestamp;
        } else if (action == 100) {
            requestMinTimestamp = minTimestamp;
            requestMaxTimestamp = Long.MAX_VALUE;
        }
        Map<String, String> params = new HashMap<String, String>();
        // Every request asks for 50 items with imgtype "1".
        params.put("limit", "50");
        params.put("imgtype", "1");
        params.put("minTimeStamp", requestMinTimestamp + "");
        params.put("domainName", pCategory);
        params.put("maxTimeStamp", requestMaxTimestamp + "");
        Message msg = handler.obtainMessage(action);
        msg.obj = extra;
        PromotionListRequest request = new PromotionListRequest(getActivity(),
                params, msg);
        request.execute();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        Intent intent = new Intent(getActivity(), BabyDetailActivity.class);

        ArrayList<Product> products = new ArrayList<Product>();

        List<Product> data = adapter.getData();

        // The clicked position is used directly as the data index. The detail screen gets that
        // product and all later ones.
        for (int i = position; i < data.size(); i++) {
            products.add(data.get(i));
        }
        intent.putExtra("products", products);

        // The same clickHandler handed to the adapter receives the detail screen's messages.
        Messenger messenger = new Messenger(clickHandler);

        intent.putExtra("lastPosition", position);
        intent.putExtra("handler", messenger);

        startActivity(intent);

    }

    private Handler clickHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int position = msg.arg1;

            int start = msg.arg2;

            // arg2 -1 moves back and 1 moves forward, clamped to 0..count−1. A result above 0 goes to
            // savedPosition, and 0 goes to firstVisible for onCacheCleared.
            int targetPosition = 0;
            // For example, with 20 items, position 7 and arg2 1 give 8, which is stored in
            // savedPosition and applied in onResume.
            if (start == -1) {
                targetPosition = Math.max(0, position - 1);
            } else if (start == 1) {
                targetPosition = Math.min(adapter.getCount() - 1, position + 1);
            } else {
                targetPosition = position;
            }

            if (targetPosition > 0) {
                savedPosition = targetPosition;

            } else {
                firstVisible = targetPosition;
            }
            // If obj is not an ArrayList, null is passed to addData.
            ArrayList<Product> products = msg.obj instanceof ArrayList ? (ArrayList<Product>) msg.obj : null;

            adapter.addData(products);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCacheCleared() {
        // A firstVisible of 0 leaves the list where it is.
        if (firstVisible > 0) {
            listView.setSelectionFromTop(firstVisible, 0);
        }
    }

    @Override
    protected void loadPage(int action) {

    }

    @Override
    protected void onRequestError(int action, RequestError error) {
        // A failed action 100 always replaces the list with the error view, even if items are
        // showing. Other actions only toast, and only for codes 1001 and 1002.
        if (action == 100) {
            listView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showError(true);
        } else {
            if (error.getCode() == 1002
                    || error.getCode() == 1001) {
                Toast.makeText(getActivity(), "内容加载失败，请检查网络后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onRequestSuccess(int action, Object result) {
        // The result must be a PromotionListResponse, or this cast throws.
        PromotionListResponse response = (PromotionListResponse) result;
        showResult(response, action);
    }

    @Override
    public void onDataLoaded(List data) {
        // 首页数据加载完成
        if (data != null && data.size() > 0) {
            // Cached items are shown at once, with the same delayed repaint. An empty or null
            // cache starts a network load with action 100.
            adapter.addData(data);
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            refreshHandler.sendEmptyMessageDelayed(0, 1000);
            logger.debug("loading top data from cache，"
                    + "cache size：" + data.size());
        } else {
            requestPromotions(promotionParam, 100);
        }
    }

    @Override
    public void onRefresh() {
        // A refresh repeats the first-load request, action 100, which scrolls to the top when it
        // succeeds.
        requestPromotions(promotionParam, 100);
    }

    @Override
    protected String getCacheTag() {
        // The category id replaces promotionParam, so the tag for id "shoes" is
        // "promotiondata_shoes". Without a category, the tag is "promotiondata_preference".
        Bundle extras = getArguments();
        if (extras != null) {
            PromotionCategory category = (PromotionCategory) extras.getSerializable("param");
            if (category != null) {
                promotionParam = category.id;
            }
        }
        return "promotiondata_" + promotionParam;
    }

    @Override
    protected CacheLoader createCache() {
        // 数据缓存Loader
        return new PromotionCacheLoader(this, getActivity(),
                true);
    }

    @Override
    protected void onLoadCache() {
        super.onLoadCache();
        // The loader appears only when the adapter is missing or empty.
        if (adapter == null || adapter.getCount() == 0) {
            showLoading();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only a detached fragment saves its items to the cache and then clears the adapter and
        // list. Otherwise the items stay in memory.
        if (isDetached() && adapter != null) {
            List<Product> list = adapter.getData();
            if (list != null && list.size() > 0) {
                List<Object> products = new ArrayList<Object>();
                products.addAll(list);
                saveToCache(products);
            }
            adapter.clear();
            listView.setAdapter(null);
        }
        // The pending repaint is always dropped, so it cannot run after the view is gone.
        refreshHandler.removeMessages(0);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Only the resting position is recorded, not every scroll step.
            firstVisible = view.getFirstVisiblePosition();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A saved position is applied once and then reset to -1.
        if (savedPosition > 0) {
            listView.setSelection(savedPosition);
            savedPosition = -1;

        }
    }
}
