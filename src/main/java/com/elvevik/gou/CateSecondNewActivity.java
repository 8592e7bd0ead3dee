/*
 * Lists the child categories of the category whose id arrives in the "parentid" extra, and puts
 * the "category_name" extra in the title. Each load hides the list, shows a spinner and sends a
 * CategorySecondRequest tagged with requestCode. The hooks act only on that code: they show the
 * list on success and the retry view on failure. A new intent to a running instance reads the
 * extras again, drops the old adapter and loads again. The search button opens SearchTabActivity.
 */
package com.elvevik.gou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.request.CategorySecondRequest;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.LoadingInfoView.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 二级分类界面
 * 
 */
public class CateSecondNewActivity extends BaseActivity implements View.OnClickListener, RefreshListener {

    /**
     * Used both as the Message code of the request and as the filter in the two hooks.
     */
    private final int requestCode = 1001;

    private String parentId = null;

    private LoadingInfoView loadingInfo;

    private ListView listView;

    private CategoryAdapter adapter;

    private void readIntent(Intent intent) {
        // A missing "parentid" leaves parentId null, and that null is still sent as "parent_id".
        parentId = intent.getStringExtra("parentid");
        TextView title = (TextView) findViewById(ViewIds.category_title);
        String category_name = intent.getStringExtra("category_name");
        // A null or empty name keeps whatever title the layout already has.
        if (!TextUtils.isEmpty(category_name)) {
            title.setText(category_name);
        }
    }

    private void requestCategories() {

        loadingInfo.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        loadingInfo.showLoading();

        Message message = handler.obtainMessage(requestCode);
        Map<String, String> map = new HashMap<String, String>();
        map.put("parent_id", parentId);

        CategorySecondRequest request = new CategorySecondRequest(this, map, message);

        executeRequest(request);
    }

    @Override
    protected void onRequestError(int requestType, RequestError error) {
        if (requestType == requestCode) {
            listView.setVisibility(View.GONE);
            loadingInfo.showError(true);
            loadingInfo.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRequestData(int requestType, Object object) {

        if (requestType == requestCode) {
            // The result must be an ArrayList; a new adapter is built on every success.
            ArrayList firstLevelCategoryList = (ArrayList) object;
            adapter = new CategoryAdapter(this, firstLevelCategoryList);
            listView.setAdapter(adapter);
            listView.setVisibility(View.VISIBLE);
            loadingInfo.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, SearchTabActivity.class);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_cate_second);

        readIntent(getIntent());

        loadingInfo = (LoadingInfoView) findViewById(ViewIds.category_loading);
        listView = (ListView) findViewById(ViewIds.category_list);
        loadingInfo.setRefreshListener(this);

        findViewById(ViewIds.back).setOnClickListener(backClickListener);
        findViewById(ViewIds.search).setOnClickListener(this);

        requestCategories();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        readIntent(intent);

        // Clears the old adapter so that the old parent's categories are not kept while the new
        // request runs.
        if (adapter != null) {
            adapter.clear();
            adapter = null;
        }

        requestCategories();
    }

    @Override
    public void onRefresh() {
        requestCategories();
    }
}
