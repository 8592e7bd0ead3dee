/*
 * Shows a pager of TrendFragment tabs for one domain, named by the intent's "category_dominname"
 * extra. Categories come from the intent's parcelable sub-items when present, and otherwise from
 * category rows with that domain as parent. If the channel table has no row with that id, the
 * categories are fetched over the network and installed with setTabs. buildTabs always yields at
 * least one tab, and both paths select the page whose id matches the intent's "tabIndex" extra.
 */
package com.elvevik.gou;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.fragment.TrendFragment;
import com.elvevik.gou.provider.CategoryContract;
import com.elvevik.gou.provider.ChannelContract;
import com.elvevik.gou.request.ConverRequest.ConverSubItem;
import com.elvevik.gou.request.HttpRequestTask;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.TrendCategory;
import com.elvevik.gou.request.TrendResult;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.LoadingInfoView.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TrendTabPagerActivity extends PagerTabActivity implements RefreshListener {

    private ViewGroup contentView;
    private LoadingInfoView loadingView;

    private void fetchTrendData() {
        requestTrendData();
    }

    private List loadCategories() {
        // Sub-items passed in the intent take precedence. The database is read only when that list
        // is missing or empty.
        List categories = new ArrayList();

        String id = getIntent().getStringExtra("category_dominname");

        ArrayList<ConverSubItem> list = getIntent().getParcelableArrayListExtra("category_subitems");
        if(list!=null&&list.size()>0){
            for (int i = 0; i < list.size(); i++) {
                TrendCategory c = new TrendCategory();
                c.id = list.get(i).id;
                c.name = list.get(i).name;
                categories.add(c);
            }
            return categories;
        }else{
            //去数据库中去查找categories
            Cursor cursor = getContentResolver().query(CategoryContract.CONTENT_URI,
                    new String[]{"id", "name"},
                    "parent_id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id)), null, null);

            // A null cursor leaves the list empty, and buildTabs then falls back to a single tab
            // for the whole domain.
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    TrendCategory c = new TrendCategory();
                    c.id = cursor.getString(0);
                    c.name = cursor.getString(1);
                    categories.add(c);
                }
                cursor.close();
            }
        }
        return categories;
    }

    private boolean hasLocalData2() {

        // String.valueOf turns a missing extra into the text "null", and sqlEscapeString quotes
        // the value. For example, "sale" gives the clause id='sale'.
        String id = getIntent().getStringExtra("category_dominname");
        Cursor cursor = getContentResolver().query(
                ChannelContract.CONTENT_URI,
                new String[]{"_id"},
                "id=" + DatabaseUtils.sqlEscapeString(String.valueOf(id)), null, null);

        boolean hasItems = false;
        // True only when the cursor holds at least one row. A null cursor counts as no local data.
        if (cursor != null) {
            hasItems = cursor.getCount() > 0;
            cursor.close();

        }

        return hasItems;
    }

    private void requestTrendData() {
        showLoadingState();
        // The request asks for 24 items with imgtype 1, over a timestamp range from 0 to
        // Long.MAX_VALUE. The domain name is the same extra used for the local lookups.
        String domainName = getIntent().getStringExtra("category_dominname");
        Map<String, String> params = new HashMap<String, String>();
        params.put("limit", "24");
        params.put("imgtype", "1");
        params.put("minTimeStamp", "0");
        params.put("maxTimeStamp", Long.MAX_VALUE + "");
        params.put("domainName", domainName);

        // The task replies through the message tagged 100, which lands in onRequestData or
        // onRequestError.
        HttpRequestTask request = new HttpRequestTask(this, params,
                handler.obtainMessage(100));
        request.execute();
    }

    private void showLoadingState() {
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    @Override
    protected void onRequestError(int oType, RequestError error) {
        // The base class handles the error first, and then the error view replaces the content.
        super.onRequestError(oType, error);
        showErrorState();
    }

    @Override
    protected void onRequestData(int oType, Object extra) {
        super.onRequestData(oType, extra);
        // A null result installs no tabs, but the content area is still shown.
        if (extra != null) {
            TrendResult result = (TrendResult) extra;
            setTabs(buildTabs(result.categories));

            String tabIndex = getIntent().getStringExtra("tabIndex");
            if (!TextUtils.isEmpty(tabIndex)) {
                // The result's category order is the tab order, so the matching index is the page
                // index.
                List tabInfos = result.categories;
                for (int i = 0; i < tabInfos.size(); i++) {
                    if (tabIndex.equals(((TrendCategory) tabInfos.get(i)).id)) {
                        selectPage(i);
                        break;
                    }
                }
            }
        }

        contentView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected List getTabs() {
        return buildTabs(loadCategories());
    }

    protected List buildTabs(List tabInfos) {
        List tabs = new ArrayList();
        for (int i = 0; i < tabInfos.size(); i++) {
            TrendCategory trendCategory = (TrendCategory) tabInfos.get(i);
            Bundle args = new Bundle();
            args.putSerializable("param", trendCategory);
            com.elvevik.gou.fragment.TabInfo t = new com.elvevik.gou.fragment.TabInfo();
            t.fragmentClass = TrendFragment.class;
            t.title = trendCategory.name;
            t.args = args;
            tabs.add(t);
        }

        // With no categories, a single tab is built whose id is the domain name. Its name is left
        // unset, so the tab title comes from that unset field.
        if (tabInfos.size() == 0) {
            // no sub categories: a single tab for the whole domain
            TrendCategory c = new TrendCategory();
            c.id = getIntent().getStringExtra("category_dominname");
            Bundle args = new Bundle();
            args.putSerializable("param", c);
            com.elvevik.gou.fragment.TabInfo t = new com.elvevik.gou.fragment.TabInfo();
            t.fragmentClass = TrendFragment.class;
            t.title = c.name;
            t.args = args;
            tabs.add(t);
        }

        return tabs;
    }

    @Override
    public boolean shouldLoadTabs() {
        return hasLocalData2();
    }

    private void setTitleFromIntent() {
        // An empty or missing title extra falls back to a default label.
        String title = getIntent().getStringExtra("title");
        if (TextUtils.isEmpty(title)) {
            title = "潮流新品";
        }

        String domainName = getIntent().getStringExtra("category_dominname");
        // The "preference" domain always gets its own label, even when a title was passed in.
        if ("preference".equals(domainName)) {
            title = "特卖汇";
        }

        ((TextView) findViewById(ViewIds.pagerTitle)).setText(title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        contentView = (ViewGroup) findViewById(ViewIds.pagerContent);
        loadingView = (LoadingInfoView) findViewById(ViewIds.loadingInfo);
        findViewById(ViewIds.backButton).setOnClickListener(backClickListener);
        loadingView.setRefreshListener(this);
        setTitleFromIntent();

        // With local data no request is sent. Without a tabIndex extra, the method returns and the
        // pager keeps its default page.
        if (hasLocalData2()) {
            String tabIndex = getIntent().getStringExtra("tabIndex");
            if (TextUtils.isEmpty(tabIndex)) {
                return;
            }
            // loadCategories yields the same order that getTabs used, so a match at index i
            // selects page i.
            List tabInfos = loadCategories();
            for (int i = 0; i < tabInfos.size(); i++) {
                if (tabIndex.equals(((TrendCategory) tabInfos.get(i)).id)) {
                    selectPage(i);
                    break;
                }
            }
        } else {
            fetchTrendData();
        }
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.trendTabPager;
    }

    @Override
    public void onRefresh() {
        requestTrendData();
    }

    private void showErrorState() {
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError(true);
        logger.error("load trend data error");
    }
}
