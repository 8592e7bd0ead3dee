/*
 * Shows one theme's items as a paged list, 24 per request, for the theme id passed in the
 * launching intent. Every request carries a handler message tagged with its kind: 100 for a first
 * load or reload, and 101 for the next page. The response comes back tagged the same way to
 * onRequestData or onRequestError. The adapter is built from the first data, added to on later
 * pages and cleared before a reload, and the page counter moves forward after each response that
 * counts as data. While nothing is listed, the loading view takes the list's place.
 */
package com.elvevik.gou;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevik.gou.adapter.ListAdapter;
import com.elvevik.gou.adapter.ThemeDetailAdapter;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.ThemeDetailRequest;
import com.elvevik.gou.request.ThemeItem;
import com.elvevik.gou.request.ThemeListResult;
import com.elvevik.gou.view.IOSListView;
import com.elvevik.gou.view.IOSListView.IOSListViewListener;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.LoadingInfoView.RefreshListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeDetailActivity extends BaseActivity implements IOSListViewListener, RefreshListener {

    private IOSListView listView;
    ListAdapter adapter;
    private TextView titleView = null;
    private LoadingInfoView loadingView;

    /**
     * The page number starts at 1. It is reset to 1 for a type-100 request and incremented after
     * each response that counts as data, so a type-101 request asks for the page after the last
     * one received.
     */
    private int page = 1;
    private String themeTitle;
    /**
     * A value of -1 means nothing is pending. onResume only acts on values above 0, so position 0
     * is never restored.
     */
    int pendingSelection = -1;

    /**
     * The request type and extra are ignored, and every adapter gets the same pagingHandler.
     */
    private ListAdapter createAdapter(int oType , List dataList , String extra){

        // pagingHandler is assigned in its field initializer, so it already exists when the first
        // response builds the adapter.
        return new ThemeDetailAdapter(ThemeDetailActivity.this,dataList,pagingHandler);
    }

    private void loadData(int what) {
        requestData(what,null);
    }

    /**
     * The title gets 70% of the screen width and is centred, e.g. a 1080 px screen gives
     * (int)(1080 * 0.7) = 756 px.
     */
    private void showTitle(String txt) {
        RelativeLayout.LayoutParams l = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
        l.width = (int) (AppUtils.getScreenWidth(this) * 0.7);
        l.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleView.setLayoutParams(l);
        titleView.setText(txt);
    }

    private void showLoadingState() {
        // The loading view is shown only when nothing is listed yet, so a load-more keeps the
        // current items on screen.
        if (adapter == null || adapter.getCount() <= 0) {
            loadingView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            loadingView.showLoading();
        }
    }

    final void requestData(int oType,Object extra) {
        if (adapter == null || adapter.getCount() == 0) {
            showLoadingState();
        }

        // A type-100 request always starts again from page 1. Any other type uses the current page
        // value.
        if (oType == 100) {
            page = 1;
        }
        Map<String, String> params = new HashMap<String, String>();
        // The theme id is read from the intent extra "temeID", spelled as it stands.
        params.put("theme_id", getIntent().getStringExtra("temeID"));
        params.put("page", page+"");
        params.put("limit", "24");
        // The message's what field carries the request type and its obj carries the extra, so the
        // response can be sent to the matching branch in onRequestData or onRequestError.
        Message msg = handler.obtainMessage(oType);
        msg.obj = extra;
        ThemeDetailRequest request = new ThemeDetailRequest(this, params, msg);
        executeRequest(request);
    }

    private void showTitleIfNotEmpty(String title) {
        if (!TextUtils.isEmpty(title)) {
            showTitle(title);
        }
    }

    @Override
    protected void onRequestError(int oType, RequestError error) {
        // Only the indicator that matches the request type is stopped.
        if (oType == 100) {
            listView.stopRefresh();
        } else if (oType == 101) {
            listView.stopLoadMore();
        }
        // A failed first load or reload swaps the list for the error view. Retrying from it calls
        // onRefresh, which sends another type-100 request.
        if (oType == 100) {
            loadingView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            loadingView.showError(true);
        } else {
            // A failed load-more keeps the current list. A toast is shown only for error codes
            // 1001 and 1002, and any other code fails silently.
            if (error.getCode() == 1002
                    || error.getCode() == 1001) {
                Toast.makeText(this, "内容加载失败，请检查网络后再试", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    protected void onRequestData(int oType, Object extra) {
        ThemeListResult result = (ThemeListResult) extra;
        List list = result.items;
        if (oType == 100) {
            listView.stopRefresh();
        } else if (oType == 101) {
            listView.stopLoadMore();
        }

        // This counts as data when the response list is non-null and either it or the adapter has
        // items. For example, an empty page after 24 listed items still counts, so that page is
        // appended (as nothing) and marked as the end.
        boolean hasData = list != null
                && (list.size() != 0 || (adapter != null && adapter.getCount() != 0));
        if (!hasData) {
            listView.setVisibility(View.GONE);
            loadingView.showNoData();
        } else {
            // A reload clears the old items first, so page 1 replaces the list instead of adding
            // to it.
            if (oType == 100 && adapter !=null ) {
                adapter.clear();
            }
            if (adapter == null) {
                adapter = createAdapter(result.type,list,themeTitle);
                listView.setAdapter(adapter);
            } else {
                adapter.appendData(list);
            }

            // Fewer than 12 items ends paging, even though each request asks for 24. For example,
            // 24 items leaves load-more on, while 10 turns it off.
            if (list.size() < 12) {
                listView.setNoMoreData();
            }
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);

            // The title is replaced with the first item's title from every non-empty response.
            if(list!=null&&list.size()>0){
                showTitleIfNotEmpty(((ThemeItem)list.get(0)).title);
            }

            page++;
        }
    }

    /**
     * pagingHandler is set up with a reference to this activity and handed to the adapter.
     */
    private Handler pagingHandler = new ThemeDetailHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.themeDetail);
        listView = (IOSListView) findViewById(ViewIds.listView);
        titleView = (TextView) findViewById(ViewIds.titleText);
        loadingView = (LoadingInfoView) findViewById(ViewIds.loadingInfo);

        themeTitle = getIntent().getStringExtra("themeTitle");
        themeTitle = TextUtils.isEmpty(themeTitle)?"美丽购":themeTitle;
        showTitleIfNotEmpty(themeTitle);
        findViewById(ViewIds.backButton).setOnClickListener(backClickListener);
        loadingView.setRefreshListener(this);
        listView.setIOSListViewListener(this);
        // Pull-to-refresh is turned off, so only load-more and the error view's retry start new
        // requests after the first load.
        listView.setPullRefreshEnable(false);

        loadData(100);
    }

    @Override
    public void onLoadMore() {
        loadData(101);
    }

    @Override
    public void onRefresh() {
        loadData(100);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The saved position is used once and then reset to -1, so later resumes do not jump back
        // to it.
        if (pendingSelection > 0) {
            listView.setSelectionFromTop(pendingSelection, 0);
            pendingSelection = -1;
        }
    }
}
