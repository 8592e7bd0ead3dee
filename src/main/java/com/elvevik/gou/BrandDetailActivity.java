/*
 * Shows the products of one brand passed in the "brand" extra, 50 at a time, in a photo wall that
 * only loads more when pulled; pull to refresh is turned off. Requests use code 101 for the first
 * page and 102 for the next page. That code is set as the Message code, and onRequestData and
 * onRequestError branch on it. The page field tracks the next page to ask for: it resets after
 * each first page and grows after every other response. A tap on a product opens
 * BabyDetailActivity with the products from the tapped one to the end, plus a Messenger that wraps
 * replyHandler.
 */
package com.elvevik.gou;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elvevik.gou.adapter.PhotoWallAdapter;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.request.Brand;
import com.elvevik.gou.request.BrandProductsRequest;
import com.elvevik.gou.request.BrandProductsResult;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.view.BrandHeaderView;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.LoadingInfoView.RefreshListener;
import com.elvevik.gou.view.photowall.PLA_AdapterView;
import com.elvevik.gou.view.photowall.PLA_AdapterView.OnItemClickListener;
import com.elvevik.gou.view.photowall.PhotoWallView;
import com.elvevik.gou.view.photowall.PhotoWallView.IOSListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BrandDetailActivity extends BaseActivity implements RefreshListener, OnItemClickListener, IOSListViewListener {

    /**
     * Next page to ask for. It is set to 2 after a first page and incremented after every other
     * successful response.
     */
    private int page = 1;
    /**
     * A value above 0 makes onResume rebind the adapter and scroll to that position, then reset it
     * to -1.
     */
    int savedPosition = -1;

    private PhotoWallView photoWall;
    private LoadingInfoView loadingInfo;
    private BrandHeaderView headerView;
    private PhotoWallAdapter adapter;
    private Handler replyHandler = new BrandHandler(this);

    private Brand brand;



    /**
     * Hides the wall and shows the spinner. It is used only while the list has no items.
     */
    private void showLoadingState() {

        loadingInfo.setVisibility(View.VISIBLE);
        photoWall.setVisibility(View.GONE);
        loadingInfo.showLoading();
    }

    private void requestData(int action) {
        requestBrandProducts(action, null);
    }

    /**
     * The Message carries the action as its code and the optional data as obj. The request is
     * built with it, so the result comes back tagged with the same action.
     */
    final void requestBrandProducts(int action, Object data) {

        // When items are already shown, a refresh or load-more keeps them visible instead of
        // switching to the spinner.
        if (adapter == null || adapter.getCount() == 0) {
            showLoadingState();
        }

        // The capacity of 1 is only an initial size; the map grows to hold the six parameters.
        Map<String, String> requestData = new HashMap<String, String>(1);
        requestData.put("brand_id", brand.brandId);
        requestData.put("limit", "50");
        // A first-page request always asks for "1". Any other action uses the page counter; for
        // example, after one first page and one load-more, page is 3.
        requestData.put("page", (action == 101 ? "1" : String.valueOf(page)));
        requestData.put("sortKey", "createtime");
        requestData.put("order", "desc");
        requestData.put("apiv", "15");

        Message message = handler.obtainMessage(action);
        message.obj = data;

        BrandProductsRequest request = new BrandProductsRequest(this, requestData, message);

        request.execute();
    }

    /**
     * Shows the loading view in its error state; the argument true is passed to showError, and its
     * effect is not shown here.
     */
    private void showErrorState() {
        loadingInfo.setVisibility(View.VISIBLE);
        photoWall.setVisibility(View.GONE);

        loadingInfo.showError(true);
    };

    private void handleFirstPage(int requestAction, Object data) {
        loadingInfo.setVisibility(View.GONE);
        photoWall.setVisibility(View.VISIBLE);
        photoWall.stopRefresh();
        // Scrolls back to the top, because the first page replaces whatever list was shown before.
        photoWall.setSelectionFromTop(0, 0);

        // The header is built only on the first response. Every 101 response replaces the items
        // with the returned first page.
        if (headerView == null) {
            headerView = new BrandHeaderView(BrandDetailActivity.this, ((BrandProductsResult) data).header);
            photoWall.addHeaderView(headerView);
        }
        // A new adapter replaces the old one on every first page, so earlier load-more items are
        // dropped.
        adapter = new PhotoWallAdapter(BrandDetailActivity.this, ((BrandProductsResult) data).products);
        photoWall.setAdapter(adapter);
        adapter.setImageLoadingEnabled(false);
        if (adapter.getCount() == 0) {
            showEmptyState();
        }
    }

    private void handleNextPage(int requestAction, Object data) {

        // The data must be a BrandProductsResult; the cast fails for any other type.
        BrandProductsResult result = (BrandProductsResult) data;

        if (result.products != null && result.products.size() > 0) {
            adapter.addItems(result.products);
        }
        photoWall.stopLoadMore();
        // An empty or null product list marks the end of paging, so the wall stops offering
        // load-more.
        if (result.products == null || result.products.size() == 0) {
            photoWall.setNoMoreData();
        }
        // The empty state appears only when the list is still empty after an empty response.
        if (adapter.getCount() == 0) {
            if (result.products == null || result.products.size() == 0) {
                showEmptyState();
            }
        }
    }

    private void showEmptyState() {
        loadingInfo.setVisibility(View.VISIBLE);
        photoWall.setVisibility(View.GONE);

        loadingInfo.showNoData();

    }

    @Override
    protected void onRequestError(int requestType, RequestError error) {

        super.onRequestError(requestType, error);

        // With nothing shown, any failure shows the full error view. With items shown, the failure
        // is reported in a lighter way.
        if (adapter == null || adapter.getCount() == 0) {

            showErrorState();
        } else {
            {
                // A failed refresh or load-more just stops that animation and keeps the current
                // items.
                if (requestType == 101) {
                    photoWall.stopRefresh();
                } else if (requestType == 102) {
                    photoWall.stopLoadMore();
                } else {
                    // For any other request code, a short toast appears only for error codes 1001
                    // and 1002; the duration 0 is Toast.LENGTH_SHORT.
                    if (error.getCode() == 1002 || error.getCode() == 1001) {
                        Toast.makeText(this, "内容加载失败，请检查网络后再试", 0).show();
                    }
                }
            }
        }
    }

    @Override
    protected void onRequestData(int requestType, Object data) {

        super.onRequestData(requestType, data);

        // Codes other than 101 and 102 are not drawn, but they still reach the page update below.
        switch (requestType) {
        case 101:
            handleFirstPage(requestType, data);
            break;
        case 102:
            handleNextPage(requestType, data);
            break;
        }

        // A first page resets the counter so the next load-more asks for page 2.
        if (requestType == 101) {
            // Example: the first page loads, page becomes 2, a load-more asks for 2, and its
            // response makes page 3.
            page = 2;
        } else {
            page++;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutIds.activity_brand_detail);

        // The brand must arrive as a serializable extra. Without it the screen closes before any
        // view is looked up or any request is sent.
        brand = (Brand) getIntent().getSerializableExtra("brand");

        if (brand == null) {
            finish();
            return;
        }

        photoWall = (PhotoWallView) findViewById(ViewIds.photo_wall);
        loadingInfo = (LoadingInfoView) findViewById(ViewIds.loading_info);

        // Only the footer load-more is active; a reload comes from the loading view's retry
        // through onRefresh.
        photoWall.setPullRefreshEnable(false);
        photoWall.setPullLoadEnable(true);
        photoWall.setOnItemClickListener(this);
        photoWall.setIOSListViewListener(this);
        loadingInfo.setRefreshListener(this);

        ((TextView) findViewById(ViewIds.title)).setText(brand.name);

        findViewById(ViewIds.back).setOnClickListener(backClickListener);

        requestData(101);

    }

    @Override
    public void onItemClick(PLA_AdapterView adapterView, View view, int position, long id) {
        // Taps on header rows are ignored. Item positions count the headers, so they are shifted
        // by the header count. For example, with 1 header a tap at position 3 passes items 2 to
        // the end.
        if (position >= photoWall.getHeaderViewsCount()) {
            Intent intent = new Intent(this, BabyDetailActivity.class);
            ArrayList<Product> productList = new ArrayList<Product>();
            List<Product> subList = adapter.getItems();
            int startPos = position - photoWall.getHeaderViewsCount();

            for (int i = startPos; i < subList.size(); i++) {
                productList.add(subList.get(i));
            }

            intent.putExtra("products", productList);

            // The Messenger wraps replyHandler so that the detail screen can send messages back to
            // this activity.
            Messenger messenger = new Messenger(replyHandler);
            // lastPosition is the raw position, headers included, not the index into the product
            // list.
            intent.putExtra("lastPosition", position);
            intent.putExtra("handler", messenger);
            startActivity(intent);
        }

    }

    @Override
    public void onLoadMore() {
        requestData(102);
    }

    @Override
    public void onRefresh() {
        // Reloads from page 1, which resets the counter and replaces the items when the result
        // arrives.
        requestData(101);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // 从content页回来，刷新上次阅读到的位置
        if (savedPosition > 0) {
            // Setting the adapter again makes the wall redraw before it jumps to the saved row.
            photoWall.setAdapter(adapter);
            photoWall.setSelectionFromTop(savedPosition, 0);
            savedPosition = -1;
        }
    }

}
