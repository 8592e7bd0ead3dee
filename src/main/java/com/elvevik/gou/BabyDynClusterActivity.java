/*
 * Shows a paged photo wall of products for the cluster named by the "guessname" extra. requestPage
 * sends a ClusterRequest whose message carries the refresh state, 101 to reload or 100 to append,
 * plus an optional destination. The base class reports the result back to onRequestProgress or
 * onRequestError with that state. nextStart holds the paging offset between requests. Tapping an
 * item opens BabyDetailActivity with the products from that item onward and a Messenger around
 * messageHandler. When scrolling settles, the visible range is passed to adapter.loadRange.
 */
package com.elvevik.gou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevik.gou.adapter.PhotoWallAdapter;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.request.ClusterRequest;
import com.elvevik.gou.request.ClusterResponse;
import com.elvevik.gou.request.RequestError;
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

import org.json.JSONException;
import org.json.JSONObject;

public class BabyDynClusterActivity extends BaseActivity implements LoadingInfoView.RefreshListener,
        PLA_AbsListView.OnScrollListener, PLA_AdapterView.OnItemClickListener, PhotoWallView.IOSListViewListener {

    private PhotoWallView photoWallView;
    private PhotoWallAdapter adapter;
    private LoadingInfoView loadingView;
    /**
     * Offset of the next page sent as "start". A reload resets it to 0, and after that responses
     * can only raise it.
     */
    private int nextStart = 0;
    /**
     * Only a value above 0 is acted on in onResume: the adapter is reattached, the list jumps
     * there, and the value resets to -1.
     */
    int pendingScrollPosition = -1;
    /**
     * The visible range counts adapter items, not list rows, because header views are subtracted
     * in onScroll.
     */
    private int firstVisibleItem = 0;
    private int lastVisibleItem = 0;

    /**
     * Passed to BabyDetailActivity as a Messenger under "handler", so that screen can send page
     * positions back.
     */
    private Handler messageHandler = new ClusterHandler(this);

    private void loadPage(int refreshState) {
        requestPage(refreshState, null);
    }

    private void showEmptyState() {
        photoWallView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showNoData();
    }

    // refreshState: 101 reloads from the start, 100 loads the next page
    final void requestPage(int refreshState, Object dest) {
        // The loading view replaces the wall only when nothing is shown yet or on a full reload,
        // so loading more keeps the current items visible.
        if (adapter.getCount() == 0 || refreshState == 101) {
            this.showLoadingState();
        }
        String guessName = getIntent().getStringExtra("guessname");
        String referer = getIntent().getStringExtra("refer_path");

        if (refreshState == 101) {
            nextStart = 0;
        }

        // Pages hold up to 50 items. The first request sends start 0, and if the response reports
        // nextStart 50, the next load-more sends start 50.
        Map params = new HashMap();
        params.put("limit", "50");
        params.put("start", String.valueOf(nextStart));
        params.put("name", guessName);
        String entryParam = getIntent().getStringExtra("entry_param");

        // cluster_id and column_id come from the "entry_param" JSON, and optString sends an empty
        // string for a missing key. Malformed JSON is logged and the request still goes out
        // without them.
        if (!TextUtils.isEmpty(entryParam)) {
            try {
                JSONObject entryParamObject = new JSONObject(entryParam);
                params.put("cluster_id", entryParamObject.optString("cluster_id"));
                params.put("column_id", entryParamObject.optString("column_id"));
            } catch (JSONException e) {
                log.error("add dyn cluster params error", e);
            }
        }

        if (!TextUtils.isEmpty(referer)) {
            params.put("refer", referer);
        }
        // what carries the refresh state back to the callbacks, and obj carries dest through to
        // onRequestProgress.
        Message message = handler.obtainMessage(refreshState);
        message.obj = dest;
        executeRequest(new ClusterRequest(BabyDynClusterActivity.this, params, message));
    }

    private void showLoadingState() {
        loadingView.setVisibility(View.VISIBLE);
        photoWallView.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    @Override
    protected void onRequestError(int state, RequestError error) {
        // The pull indicator that matches the failed state is stopped first.
        if (state == 101) {
            photoWallView.stopRefresh();
        } else if (state == 100) {
            this.photoWallView.stopLoadMore();
        }

        // The full error view, with its retry, appears only when no items are shown. Otherwise the
        // items stay and a toast appears only for codes 1001 and 1002, so other errors pass
        // silently.
        if (adapter.getCount() == 0) {
            photoWallView.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showError(true);
        } else if (error.getCode() == 1002 || error.getCode() == 1001) {
            Toast.makeText(this, "内容加载失败，请检查网络后再试", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onRequestProgress(int state, Object data, Object dest) {
        ClusterResponse res = (ClusterResponse) data;
        loadingView.setVisibility(View.GONE);
        photoWallView.setVisibility(View.VISIBLE);

        // A reload that returns no products shows the empty view instead of the wall.
        if (state == 101 && (res.products == null || res.products.size() == 0)) {
            showEmptyState();
        } else {
            if (adapter.getCount() == 0 && state == 101)
                adapter.clear();
            adapter.addItems(res.products);
            if (state == 101) {
                photoWallView.stopRefresh();
                // After a reload the wall returns to its top.
                photoWallView.setSelectionFromTop(0, 0);
            } else if (state == 100) {
                photoWallView.stopLoadMore();
                // An empty load-more page turns off pull loading, so no further pages are
                // requested by pulling.
                if (res.products == null || res.products.size() == 0) {
                    photoWallView.setPullLoadEnable(false);
                }
            }
            // Math.max keeps the offset from moving back: with nextStart 100 and a response
            // nextStart of 50, it stays 100.
            nextStart = Math.max(res.nextStart, nextStart);
            // A Messenger destination receives the new product list in obj, and send failures are
            // ignored. loadPage always passes null, so only callers of requestPage with a
            // destination get this.
            if (dest != null && dest instanceof Messenger) {
                try {
                    Messenger messenger = (Messenger) dest;
                    Message message = new Message();
                    message.obj = res.products;
                    messenger.send(message);
                } catch (Exception e) {

                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.babyDynCluster);
        photoWallView = (PhotoWallView) findViewById(ViewIds.photoWall);
        loadingView = (LoadingInfoView) findViewById(ViewIds.loadingInfo);
        // Only pull-to-load-more is used, because pull-to-refresh is off. The first load runs as a
        // reload so that the loading view shows.
        photoWallView.setPullRefreshEnable(false);
        adapter = new PhotoWallAdapter(this, new ArrayList());
        photoWallView.setAdapter(adapter);
        photoWallView.setOnItemClickListener(this);
        photoWallView.setIOSListViewListener(this);
        photoWallView.setOnScrollListener(this);
        loadingView.setRefreshListener(this);
        findViewById(ViewIds.backButton).setOnClickListener(backClickListener);
        String guessName = getIntent().getStringExtra("guessname");
        TextView titleTextView = (TextView) findViewById(ViewIds.titleText);
        titleTextView.setText(guessName);
        loadPage(101);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the items and detaches the adapter after the base teardown.
        adapter.clear();
        photoWallView.setAdapter(null);
    }

    @Override
    public void onItemClick(PLA_AdapterView parent, View view, int position, long id) {
        // Taps on header rows are ignored. With one header, position 5 sends items from index 4 to
        // the end, while "lastPosition" stays the raw 5 with the header included.
        if (position >= photoWallView.getHeaderViewsCount()) {
            Intent intent = new Intent(BabyDynClusterActivity.this, BabyDetailActivity.class);
            ArrayList products = new ArrayList();
            List list = adapter.getItems();
            for (int i = position - photoWallView.getHeaderViewsCount(); i < list.size(); i++) {
                products.add((Product) list.get(i));
            }
            intent.putExtra("products", products);
            Messenger messenger = new Messenger(messageHandler);
            intent.putExtra("lastPosition", position);
            intent.putExtra("handler", messenger);
            startActivity(intent);
        }
    }

    @Override
    public void onLoadMore() {
        loadPage(100);
    }

    @Override
    public void onRefresh() {
        loadPage(101);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pendingScrollPosition > 0) {
            photoWallView.setAdapter(adapter);
            photoWallView.setSelectionFromTop(pendingScrollPosition, 0);
            pendingScrollPosition = -1;
        }
    }

    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (photoWallView != null) {
            // For example, row 3 as the first visible row with one header and 6 rows visible gives
            // the adapter range 2 to 8.
            this.firstVisibleItem = firstVisibleItem - photoWallView.getHeaderViewsCount();
            this.lastVisibleItem = this.firstVisibleItem + visibleItemCount;
        }
    }

    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        // Only state 0 triggers loading. A range starting at adapter item 0 is not passed to
        // loadRange here, because firstVisibleItem must be above 0.
        if (scrollState == 0 && adapter != null && firstVisibleItem > 0
                && lastVisibleItem > 0) {
            adapter.loadRange(firstVisibleItem, lastVisibleItem);
        }
    }

}
