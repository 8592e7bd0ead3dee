/*
 * Shows suits in a photo wall that pages backward in time. Action 101 reloads from the current
 * time. Action 100 fetches items older than the oldest timestamp seen so far, and onLoadMore
 * triggers it. requestData sends a SuitListRequest carrying the action and an optional extra in a
 * Message. onRequestSuccess and onRequestError receive that action back. Tapping an item starts
 * KDSuitDetailActivity with the items from the tap onward and a Messenger. Messages from that
 * Messenger append items and store a scroll position, which onResume restores.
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

import com.elvevik.gou.KDSuitDetailActivity;
import com.elvevik.gou.adapter.SuitAdapter;
import com.elvevik.gou.bind.Layouts;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.SuitListRequest;
import com.elvevik.gou.request.SuitListResponse;
import com.elvevik.gou.request.SuitProduct;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.photowall.PLA_AdapterView;
import com.elvevik.gou.view.photowall.PhotoWallView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class KDSuitFragment extends BaseFragment implements LoadingInfoView.RefreshListener,
        PLA_AdapterView.OnItemClickListener, PhotoWallView.IOSListViewListener {
    private LoadingInfoView loadingView;
    private PhotoWallView photoWall;

    private SuitAdapter adapter;

    /**
     * The paging cursor starts at Long.MAX_VALUE and only ever decreases, through Math.min in
     * handleResult.
     */
    private long lastTimestamp = Long.MAX_VALUE;

    private void requestPage(int position) {
        requestData(position, null);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        photoWall.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    final void requestData(int position, Object extra) {
        // The full-screen loader appears only when nothing is listed, so a refresh or load-more
        // keeps the current items visible.
        if (adapter.getCount() == 0) {
            showLoading();
        }

        long timestamp = System.currentTimeMillis();

        // Load-more reuses the cursor. Before any items arrive, it still holds Long.MAX_VALUE, and
        // that value divided by 1000 is sent.
        if (position == 100) {
            timestamp = lastTimestamp;
        } else if (position == 101) {
            // Refresh and any other position use the current time.
            timestamp = System.currentTimeMillis();
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("num", "50");
        // The timestamp is sent in whole seconds: 123456789 ms becomes "123456". Each page asks
        // for 50 items.
        params.put("tm", timestamp / 1000 + "");
        // The position rides on the message as its what, and extra as its obj, so the result
        // handlers can tell load-more from refresh.
        Message msg = handler.obtainMessage(position);
        msg.obj = extra;
        new SuitListRequest(getActivity(), params, msg).execute();
    }

    private void handleResult(int position, Object result, Object extra) {
        SuitListResponse response = (SuitListResponse) result;

        loadingView.setVisibility(View.GONE);
        photoWall.setVisibility(View.VISIBLE);

        // The empty view appears only if the response is empty and nothing is listed yet. An empty
        // page on top of existing items falls through.
        if ((response.items == null || response.items.size() == 0) && adapter.getCount() == 0) {
            showEmpty();
            return;
        }

        // The second argument is true only for a refresh.
        adapter.addData(response.items, position == 101);

        if (position == 101) {
            photoWall.stopRefresh();
            // After a refresh, the wall scrolls back to the top.
            photoWall.setSelectionFromTop(0, 0);
        } else if (position == 100) {
            photoWall.stopLoadMore();

            if (response.items == null || response.items.size() == 0) {
                // An empty load-more page turns off further pull-to-load.
                photoWall.setPullLoadEnable(false);
            }
        }

        if (response.items != null && response.items.size() > 0) {
            // Only non-empty pages move the cursor, and it moves only toward older timestamps.
            lastTimestamp = Math.min(response.timestamp, lastTimestamp);
        }

        // the detail page that asked for more data gets the new page back
        if (extra != null && extra instanceof Messenger) {
            try {
                Messenger messenger = (Messenger) extra;
                Message msg = new Message();
                msg.obj = response.items;
                messenger.send(msg);
            } catch (Exception e) {

            }
        }
    }

    private void showEmpty() {
        photoWall.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showNoData();
    }

    @Override
    protected void onRequestError(int action, RequestError error) {

        // This stops whichever indicator matches the failed action.
        if (action == 101) {
            photoWall.stopRefresh();
        } else if (action == 100) {
            photoWall.stopLoadMore();
        }

        // With no items, a full-screen error replaces the wall. Otherwise only codes 1001 and 1002
        // raise a toast, and the items stay.
        if (adapter.getCount() == 0) {
            photoWall.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showError(true);
        } else {
            if (error.getCode() == 1002
                    || error.getCode() == 1001) {
                Toast.makeText(getActivity(), "内容加载失败，请检查网络后再试", Toast.LENGTH_SHORT).show();
            }
        }
        LOG.error("load trend data error");
    }

    @Override
    protected void onRequestSuccess(int action, Object result, Object extra) {
        // Results for any other action are ignored.
        if (action == 100 || action == 101) {
            handleResult(action, result, extra);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(Layouts.kd_suit, container, false);
    }

    @Override
    public void onItemClick(PLA_AdapterView parent, View view, int position, long id) {
        // Taps on header rows are ignored. Item positions are offset by the header count.
        if(position < photoWall.getHeaderViewsCount()){
            return;
        }        
        Intent intent = new Intent(getActivity(), KDSuitDetailActivity.class);

        ArrayList<SuitProduct> products = new ArrayList<SuitProduct>();

        List<SuitProduct> data = adapter.getData();

        // The detail screen gets the tapped item and every later one. For example, with one
        // header, a tap at position 3 copies data from index 2 to the end.
        for (int i = position - photoWall.getHeaderViewsCount(); i < data.size(); i++) {
            products.add(data.get(i));
        }
        intent.putExtra("products", products);

        Messenger messenger = new Messenger(messageHandler);

        // lastPosition is the raw wall position, header rows included.
        intent.putExtra("lastPosition", position);
        intent.putExtra("handler", messenger);

        startActivity(intent);
    }

    @Override
    public void onLoadMore() {
        requestPage(100);
    }

    @Override
    public void onRefresh() {
        requestPage(101);
    }

    /**
     * -1 means no pending restore. messageHandler sets this value, and onResume applies it once.
     */
    int savedPosition = -1;

    @Override
    public void onResume() {
        super.onResume();
        if (savedPosition > 0) {
            // The adapter is re-set before restoring the saved selection.
            photoWall.setAdapter(adapter);
            photoWall.setSelectionFromTop(savedPosition, 0);
            savedPosition = -1;

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        photoWall = (PhotoWallView) view.findViewById(ViewIds.photo_wall);
        loadingView = (LoadingInfoView) view.findViewById(ViewIds.loading_info);

        // Pull-to-refresh is off, and pull-to-load stays available until an empty page turns it
        // off.
        photoWall.setPullRefreshEnable(false);

        adapter = new SuitAdapter(getActivity(), new ArrayList<SuitProduct>());
        photoWall.setAdapter(adapter);
        adapter.setLazyLoad(false);
        photoWall.setOnItemClickListener(this);
        photoWall.setIOSListViewListener(this);
        loadingView.setRefreshListener(this);
        // The first load uses the refresh action and the current time.
        requestPage(101);
    }

    /**
     * arg1 is a position and arg2 a step: -1 moves back, 1 moves forward, and anything else keeps
     * it. The result is clamped to 0..count−1. For example, with 10 items, position 4 and arg2 -1
     * give 3, which becomes savedPosition. A target of 0 leaves savedPosition unchanged.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            int position = msg.arg1;

            int start = msg.arg2;

            int targetPosition = 0;
            if (start == -1) {
                targetPosition = Math.max(0, position - 1);
            } else if (start == 1) {
                targetPosition = Math.min(adapter.getCount() - 1, position + 1);
            } else {
                targetPosition = position;
            }

            if (targetPosition > 0) {
                savedPosition = targetPosition;
            }
            // obj is cast to an ArrayList of SuitProduct without a check, then appended with a
            // false flag.
            ArrayList<SuitProduct> products = (ArrayList<SuitProduct>) msg.obj;

            adapter.addData(products, false);
            adapter.notifyDataSetChanged();
        }
    };
}
