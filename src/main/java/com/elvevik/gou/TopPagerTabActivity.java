/*
 * Shows a pager of ranking tabs, each one a TopFragment that gets its TabInfo under the key
 * "param". shouldLoadTabs and getTabs are answered from the local channel and category tables.
 * When the channel table has no opentype=1 row, the tabs are instead fetched over the network and
 * installed with setTabs. Both paths then select the page whose id matches the intent's "tabIndex"
 * extra.
 */
package com.elvevik.gou;

import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.fragment.TopFragment;
import com.elvevik.gou.provider.CategoryContract;
import com.elvevik.gou.provider.ChannelContract;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.TabInfo;
import com.elvevik.gou.request.TabListResponse;
import com.elvevik.gou.request.TopDataRequest;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.LoadingInfoView.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TopPagerTabActivity extends PagerTabActivity implements RefreshListener {

    private ViewGroup contentView;
    private LoadingInfoView loadingView;

    /**
     * The input order is kept, so item i of the input becomes page i. This is why the id lookups
     * can use a list index as the page index.
     */
    private List buildTabs(List tabInfos) {
        List tabs = new ArrayList();
        for (int i = 0; i < tabInfos.size(); i++) {
            TabInfo info = (TabInfo) tabInfos.get(i);
            Bundle args = new Bundle();
            args.putSerializable("param", info);
            com.elvevik.gou.fragment.TabInfo t = new com.elvevik.gou.fragment.TabInfo();
            t.fragmentClass = TopFragment.class;
            t.title = info.name;
            t.args = args;
            tabs.add(t);
        }
        return tabs;
    }

    private void fetchTopData() {
        requestTopData();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.topPagerTab;
    }

    /**
     * This reads the categories whose parent is the conver row with opentype=1. If that gives
     * none, or the cursor is null, one entry with id "Combine_Default" is used, so there is always
     * at least one tab.
     */
    private List loadCategories() {
        List categories = new ArrayList();
        Cursor cursor = getContentResolver().query(CategoryContract.CONTENT_URI,
                new String[]{"id", "name"},
                "parent_id=(select id from conver where opentype=1)", null,
                null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                TabInfo c = new TabInfo();
                c.id = cursor.getString(0);
                c.name = cursor.getString(1);
                categories.add(c);
            }
            cursor.close();
        }

        if (categories.size() == 0) {
            TabInfo combineInfo = new TabInfo();
            combineInfo.id = "Combine_Default";
            combineInfo.name = "排行榜";
            categories.add(combineInfo);
        }
        return categories;
    }

    private void requestTopData() {
        showLoadingState();

        // The same "tabIndex" extra is sent as domainName and later used to pick the selected
        // page.
        String type = getIntent().getStringExtra("tabIndex");

        Map<String, String> params = new HashMap<String, String>();
        // The date range runs from 0 to Long.MAX_VALUE ("9223372036854775807"), so it sets no
        // limit.
        params.put("startDate", "0");
        params.put("endDate", Long.MAX_VALUE + "");
        params.put("domainName", type);

        // The request is started with its own execute(), not executeRequest, and replies through
        // the message tagged 100.
        TopDataRequest request = new TopDataRequest(this, params,
                handler.obtainMessage(100));
        request.execute();
    }

    private void showLoadingState() {
        // The content is hidden every time, even when tabs are already shown, as on a retry.
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    @Override
    protected void onRequestError(int oType, RequestError error) {
        // The base class handles the error first, and then this screen shows its error view.
        super.onRequestError(oType, error);
        showErrorState();
    }

    @Override
    protected void onRequestData(int oType, Object extra) {
        super.onRequestData(oType, extra);
        // A null result installs no tabs, but the content area is still shown.
        if (extra != null) {
            TabListResponse response = (TabListResponse) extra;
            // Tabs are built from the response, and the tab to select is looked up below in the
            // same response tabs. The match's index in that list is used as the page
            // index.
            setTabs(buildTabs(response.tabs));

            String tabIndex = getIntent().getStringExtra("tabIndex");
            if (!TextUtils.isEmpty(tabIndex)) {
                List tabInfos = response.tabs;
                for (int i = 0; i < tabInfos.size(); i++) {
                    if (tabIndex.equals(((TabInfo) tabInfos.get(i)).id)) {
                        selectPage(i);
                        break;
                    }
                }
            }
        }

        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    private void showErrorState() {
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError(true);
        logger.error("load top data error");
    }

    @Override
    protected List getTabs() {
        return buildTabs(loadCategories());
    }

    @Override
    public boolean shouldLoadTabs() {
        return hasLocalData2();
    }

    /**
     * Returns true when at least one channel row has opentype=1. A null cursor counts as no rows.
     */
    private boolean hasLocalData2() {
        Cursor cursor = getContentResolver().query(ChannelContract.CONTENT_URI,
                new String[]{"_id"}, "opentype=1", null, null);
        boolean hasItems = false;
        if (cursor != null) {
            hasItems = cursor.getCount() > 0;
            cursor.close();
        }
        return hasItems;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        contentView = (ViewGroup) findViewById(ViewIds.pagerContent);
        loadingView = (LoadingInfoView) findViewById(ViewIds.loadingInfo);
        findViewById(ViewIds.backButton).setOnClickListener(backClickListener);
        loadingView.setRefreshListener(this);
        // With local data no request is sent. Without a tabIndex extra, the method returns and the
        // pager stays on its default page.
        if (hasLocalData2()) {
            String tabIndex = getIntent().getStringExtra("tabIndex");
            if (TextUtils.isEmpty(tabIndex)) {
                return;
            }
            // loadCategories is called again here, and it returns the same order that getTabs
            // used, so index i matches page i.
            List tabInfos = loadCategories();
            for (int i = 0; i < tabInfos.size(); i++) {
                if (tabIndex.equals(((TabInfo) tabInfos.get(i)).id)) {
                    selectPage(i);
                    break;
                }
            }
        } else {
            fetchTopData();
        }
    }

    @Override
    public void onRefresh() {
        requestTopData();
    }
}
