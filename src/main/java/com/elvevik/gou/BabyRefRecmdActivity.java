/*
 * Loads up to 20 recommendations for the "product_id" extra and shows them in a list. A loading,
 * empty or error state is shown in LoadingInfoView while the list is hidden. The request result
 * comes back through the base class to onRequestData or onRequestError. The refresh listener
 * restarts the same load. Tapping a row opens BabyClusterActivity for that recommendation's guess
 * id and name.
 */
package com.elvevik.gou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elvevik.gou.adapter.RecommendAdapter;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.request.RecommendItem;
import com.elvevik.gou.request.RecommendRequest;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.LoadingInfoView.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关联推荐
 */
public class BabyRefRecmdActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        LoadingInfoView.RefreshListener {

    private ListView listView;
    private LoadingInfoView loadingView;
    private RecommendAdapter adapter;

    /**
     * Replaced on every successful load and indexed by row position in onItemClick.
     */
    private List recommendations;

    private void loadRecommendations() {
        // The loading state is shown first, so a retry from the error view hides the error
        // immediately.
        this.showLoadingState();
        Map params = new HashMap();
        // Request code 0 is what onRequestData and onRequestError receive. The request is started
        // directly with execute().
        Message message = handler.obtainMessage(0);
        params.put("limit", "20");
        params.put("product_id", getIntent().getStringExtra("product_id"));
        params.put("pre_num", "3");

        RecommendRequest request = new RecommendRequest(this, params, message);

        request.execute();
    }

    private void showLoadingState() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    private void showErrorState() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showError(true);
    }

    private void showEmptyState() {
        listView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showNoData("暂无相关推荐");
    }

    @Override
    protected void onRequestError(int requestCode, RequestError error) {
        super.onRequestError(requestCode, error);
        showErrorState();
    }

    @Override
    protected void onRequestData(int requestCode, Object data) {
        // A null or empty result shows the empty message. Otherwise a new adapter is built on each
        // load, and the click listener is attached only once data exists.
        recommendations = (ArrayList) data;
        if (recommendations == null || recommendations.size() == 0) {
            showEmptyState();
        } else {
            adapter = new RecommendAdapter(this, recommendations);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
            listView.setVisibility(View.VISIBLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.babyRefRecmd);

        listView = (ListView) findViewById(ViewIds.listView);
        loadingView = (LoadingInfoView) findViewById(ViewIds.loadingInfo);
        findViewById(ViewIds.backButton).setOnClickListener(backClickListener);
        loadingView.setRefreshListener(this);
        loadRecommendations();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The bounds check keeps a stale tap from indexing past a shorter list.
        if (recommendations != null && recommendations.size() > position) {
            Intent intent = new Intent(view.getContext(), BabyClusterActivity.class);
            intent.putExtra("guessid", ((RecommendItem) (recommendations.get(position))).guessId);
            intent.putExtra("guessname", ((RecommendItem) (recommendations.get(position))).guessName);
            // If a BabyClusterActivity is already in the back stack, the screens above it are
            // closed and that instance receives the new intent instead of a second copy being
            // created.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        loadRecommendations();
    }

}
