/*
 * Loads the full list of themes in one request, with no paging, and shows it. loadList shows the
 * loading view and sends a request tagged 100, with an optional "fr" parameter taken from the
 * intent's "source" extra. The result is passed to showList. Any error shows the error view, whose
 * retry calls onRefresh and so loadList again.
 */
package com.elvevik.gou;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.ThemeListRequest;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.LoadingInfoView.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ThemeListActivity extends BaseActivity implements RefreshListener {

    private static final Logger log = LoggerFactory.getLogger("ThemeListActivity");

    private ListView listView;
    private ThemeListAdapter adapter;
    private LoadingInfoView loadingView;

    /**
     * The adapter is built only once. If it already exists, this list is not passed to it and only
     * the visibility of the views changes.
     */
    private void showList(List list) {
        boolean hasData = list != null && list.size() != 0;
        if (!hasData) {
            listView.setVisibility(View.GONE);
            loadingView.showNoData();
        } else {
            if (adapter == null) {
                adapter = new ThemeListAdapter(this,this, list);
                listView.setAdapter(adapter);
            }
            loadingView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void loadList() {
        showLoadingState();
        Message msg = handler.obtainMessage(100);
        Map<String, String> params = new HashMap<String, String>();

        String source = getIntent().getStringExtra("source");
        // "fr" is sent only when the source extra is non-empty, and is left out otherwise.
        if (!TextUtils.isEmpty(source)) {
            params.put("fr", source);
        }

        ThemeListRequest request = new ThemeListRequest(this, params, msg);
        executeRequest(request);
    }

    private void showLoadingState() {
        // The loading view replaces the list only while the list is empty.
        if (adapter == null || adapter.getCount() <= 0) {
            loadingView.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            loadingView.showLoading();
        }
    }

    @Override
    protected void onRequestError(int oType, RequestError error) {
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        loadingView.showError(true);
        log.error("load theme list error");
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onRequestData(int oType, Object extra) {
        // Only type 100 is handled, and responses with any other tag are ignored.
        switch (oType) {
            case 100:
                showList((ArrayList) extra);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features have to be requested before setContentView, or Android throws, so this
        // call must stay ahead of the layout line.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(LayoutIds.themeList);
        listView = (ListView) findViewById(ViewIds.themeListView);
        loadingView = (LoadingInfoView) findViewById(ViewIds.loadingInfoView);
        findViewById(ViewIds.backButton).setOnClickListener(backClickListener);
        loadingView.setRefreshListener(this);
        loadList();
    }

    @Override
    public void onRefresh() {
        loadList();
    }
}
