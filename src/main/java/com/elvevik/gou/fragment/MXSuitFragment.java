/*
 * Shows a wall of suits, loaded from the server in pages of 50 using a timestamp cursor. A refresh
 * (request code 101) sends Long.MAX_VALUE as maxts, while load-more (code 100) sends maxTs, the
 * smallest page timestamp seen so far. Results return through onRequestSuccess to handleResult,
 * which updates the adapter, the pull indicators and the cursor, and can forward the page to a
 * Messenger passed as the request context. Tapping an item opens the detail activity with the
 * tapped item and every item after it. It also passes a Messenger, whose handler appends lists the
 * detail screen sends back.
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

import com.elvevik.gou.MXSuitDetailActivity;
import com.elvevik.gou.adapter.SuitAdapter;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.model.SuitDetail;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.SuitListRequest;
import com.elvevik.gou.request.SuitListResult;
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
 * 组货加载页面
 */
public class MXSuitFragment extends BaseFragment implements RefreshListener, OnScrollListener,
        OnItemClickListener, IOSListViewListener {

    /**
     * 组货展示控件
     */
    private PhotoWallView photoWall;

    /**
     * 更多商品的请求时间标记，为已加载商品中最早的更新时间
     */
    private long maxTs = Long.MAX_VALUE;// 第一次请求

    /**
     * 返回页面时需要恢复的列表位置，-1表示无需恢复
     */
    int restorePosition = -1;

    /**
     * 当前可见区域第一个条目的位置
     */
    private int firstVisiblePosition = 0;
    /**
     * 当前可见区域的最后一个条目的位置
     */
    private int lastVisiblePosition = 0;

    /**
     * Holds the loaded suits. Its count decides whether the loading, empty and error states take
     * the whole screen or are handled inside the list.
     */
    private SuitAdapter adapter;

    private LoadingInfoView loadingView;

    /**
     * Requests made through this method carry a null context, so handleResult does not forward
     * their pages to a Messenger.
     */
    private void requestData(int requestCode) {
        fetchSuits(requestCode, null);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        photoWall.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    /**
     * 获取组货的数据
     */
    final void fetchSuits(int requestCode, Object context) {
        // The full-screen loading view appears only while the adapter is empty; later fetches rely
        // on the list's own pull indicators.
        if (adapter.getCount() == 0) {
            showLoading();
        }

        // This local shadows the field: only code 100 sends the stored cursor, and any other code
        // sends Long.MAX_VALUE.
        long maxTs = Long.MAX_VALUE;

        // 如果要查询以前的数据，则传入最后商品更新的时间
        if (requestCode == 100) {
            maxTs = this.maxTs;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("size", "50");
        params.put("action", "getsuit");
        params.put("maxts", String.valueOf(maxTs));

        // The caller's context is stored in the message's obj field, alongside the request code.
        Message msg = handler.obtainMessage(requestCode);
        msg.obj = context;
        SuitListRequest task = new SuitListRequest(getActivity(), params, msg);
        task.execute();
    }

    /**
     * An empty result shows the no-data state only when nothing has been loaded yet. The adapter's
     * second argument is true only for refresh results; a refresh also stops the refresh indicator
     * and scrolls back to the top.
     */
    private void handleResult(int requestCode, Object data, Object context) {
        SuitListResult result = (SuitListResult) data;

        loadingView.setVisibility(View.GONE);
        photoWall.setVisibility(View.VISIBLE);

        if ((null == result.suits || result.suits.size() == 0) && adapter.getCount() == 0) {
            showNoData();
        } else {
            adapter.addData(result.suits, requestCode == 101);

            if (requestCode == 101) {
                photoWall.stopRefresh();
                photoWall.setSelectionFromTop(0, 0);
            } else if (requestCode == 100) {
                photoWall.stopLoadMore();

                // 如果没有新数据，即没下一页的数据,取消加载
                if (null == result.suits || result.suits.size() == 0) {
                    // Once load-more returns an empty page, pull-to-load is switched off, so no
                    // further pages are requested from the list.
                    photoWall.setPullLoadEnable(false);
                }
            }

            if (null != result.suits && result.suits.size() > 0) {
                // The cursor only moves down. Example: with maxTs 1500, a page stamped 1200 sets
                // it to 1200, while a page stamped 1800 leaves it at 1500. Empty pages never
                // change it.
                this.maxTs = Math.min(result.timestamp, maxTs);
            }

            // Forwards the page to a caller-supplied Messenger; send failures are swallowed so the
            // list update already made still stands.
            if (null != context && context instanceof Messenger) {
                try {
                    Messenger messenger = (Messenger) context;
                    Message message = new Message();
                    message.obj = result.suits;
                    messenger.send(message);
                } catch (Exception ignored) {
                }
            }
        }
    }

    private void showNoData() {
        photoWall.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showNoData();
    }

    /**
     * Stops whichever pull indicator the failed request was using. With nothing loaded, the error
     * state with retry replaces the wall; otherwise only error codes 1001 and 1002 show a toast,
     * and other errors only reach the log.
     */
    @Override
    protected void onRequestError(int requestCode, RequestError error) {
        if (requestCode == 101)
            photoWall.stopRefresh();
        else if (requestCode == 100)
            photoWall.stopLoadMore();

        if (adapter.getCount() == 0) {
            photoWall.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showError(true);
        } else if (error.getCode() == 1002 || error.getCode() == 1001) {
            Toast.makeText(getActivity(), "内容加载失败，请检查网络后再试", Toast.LENGTH_SHORT).show();
        }

        LOG.warn("load trend data error");
    }

    /**
     * Only codes 100 and 101 are handled; results for any other code are dropped.
     */
    @Override
    protected void onRequestSuccess(int requestCode, Object result, Object context) {
        if (requestCode == 100 || requestCode == 101) {
            handleResult(requestCode, result, context);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.fragment_suit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        photoWall = (PhotoWallView) view.findViewById(ViewIds.photo_wall);
        loadingView = (LoadingInfoView) view.findViewById(ViewIds.suit_loading);
        // Pull-to-refresh is off, so refreshes come from the first request here or from the
        // loading view's retry via onRefresh.
        photoWall.setPullRefreshEnable(false);

        adapter = new SuitAdapter(getActivity(), new ArrayList<SuitDetail>());
        photoWall.setAdapter(adapter);

        // With lazy loading on, onScrollStateChanged asks the adapter to load images for the
        // visible range.
        adapter.setLazyLoad(true);

        photoWall.setOnItemClickListener(this);
        photoWall.setIOSListViewListener(this);
        photoWall.setOnScrollListener(this);
        loadingView.setRefreshListener(this);

        // The first page uses code 101, so it is handled as a refresh.
        requestData(101);
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> parent, View view, int position, long id) {
        // Header rows are ignored, and positions are shifted by the header count. Example: with
        // one header, tapping position 3 sends adapter items 2 onward, so the tapped item comes
        // first in the list. lastPosition still carries the raw position.
        if (position >= photoWall.getHeaderViewsCount()) {
            Intent intent = new Intent(getActivity(), MXSuitDetailActivity.class);

            ArrayList<SuitDetail> list = new ArrayList<SuitDetail>();
            List<SuitDetail> products = adapter.getData();

            // 传入当前位置及其后的数据到详情页面
            for (int i = position - photoWall.getHeaderViewsCount(); i < products.size(); i++) {
                list.add(products.get(i));
            }

            intent.putExtra("products", list);
            // The detail screen can send further SuitDetail lists back through this Messenger, and
            // callbackHandler appends them.
            Messenger messenger = new Messenger(callbackHandler);
            intent.putExtra("lastPosition", position);
            intent.putExtra("handler", messenger);

            startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        requestData(100);
    }

    @Override
    public void onRefresh() {
        requestData(101);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Positions 0 and -1 are not restored. The adapter is set again before jumping to the
        // saved row, and the field is reset so the jump happens once.
        if (restorePosition > 0) {
            photoWall.setAdapter(adapter);
            photoWall.setSelectionFromTop(restorePosition, 0);
            restorePosition = -1;
        }
    }

    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (photoWall != null) {
            // Stored relative to the adapter, without headers. The first position goes negative
            // while a header is visible, and onScrollStateChanged clamps it to 0.
            firstVisiblePosition = firstVisibleItem - photoWall.getHeaderViewsCount();
            lastVisiblePosition = firstVisiblePosition + visibleItemCount;
        }
    }

    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        // When the scroll state becomes 0, the range from the last onScroll is passed to the
        // adapter; nothing is loaded while the last position is not positive.
        if (scrollState == 0 && adapter != null) {
            if (lastVisiblePosition > 0) {
                adapter.loadVisibleImages(Math.max(firstVisiblePosition, 0), lastVisiblePosition);
            }
        }
    }

    /**
     * Bound to the looper of the thread that constructs the fragment. It appends lists sent back
     * through the detail Messenger, passing false as addData's second argument, the same as
     * load-more pages; null lists are skipped.
     */
    private Handler callbackHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            @SuppressWarnings("unchecked")
            List<SuitDetail> products = (List<SuitDetail>) msg.obj;

            if (products != null)
                adapter.addData(products, false);
        }

    };
}
