/*
 * Shows the brand tabs of one brand area, whose id comes from the "channel_id" extra. The tab list
 * starts empty because getTabs returns nothing and shouldLoadTabs is false. onCreate requests
 * every brand type of the area with code 100, and a successful response is turned into one tab per
 * brand type through setTabs. The first tab also receives the products from that response, so it
 * has items at once. A failure shows the retry view, whose refresh sends the same request again.
 */
package com.elvevik.gou;

import android.os.Bundle;
import android.view.View;

import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.fragment.BrandArrivalFragment;
import com.elvevik.gou.fragment.BrandListFragment;
import com.elvevik.gou.fragment.TabInfo;
import com.elvevik.gou.request.BrandAreaRequest;
import com.elvevik.gou.request.BrandListResult;
import com.elvevik.gou.request.BrandType;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.LoadingInfoView.RefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 品牌页面
 *
 */
public class BrandsActivity extends PagerTabActivity implements RefreshListener {

    private LoadingInfoView loadingInfo;

    /**
     * Brand types with type 1 get BrandArrivalFragment; every other type gets BrandListFragment.
     */
    private Class<?> getFragmentClass(final BrandType brandType) {

        Class<?> fragmentClazz = BrandListFragment.class;
        if (brandType.type == 1) {
            fragmentClazz = BrandArrivalFragment.class;
        }

        return fragmentClazz;

    }

    private List<TabInfo> buildPages(BrandListResult result) {

        List<TabInfo> pages = new ArrayList<TabInfo>();
        List<BrandType> brandTypeList = result.brandTypes;

        // A missing type list gives an empty tab list, so setTabs receives no pages.
        if (result != null && brandTypeList != null) {
            for (int i = 0; i < brandTypeList.size(); i++) {
                BrandType brandType = brandTypeList.get(i);

                Bundle bundle = new Bundle();
                bundle.putSerializable("brandType", brandType);
                // Every tab gets the same area id from the intent, so its fragment can make its
                // own requests.
                bundle.putString("channel_id", getIntent().getStringExtra("channel_id"));
                if (i == 0) {
                    // Only the first tab gets the products from the response. result.products must
                    // be an ArrayList or null, because of this cast.
                    bundle.putSerializable("data", (ArrayList) result.products);
                }

                TabInfo tabInfo = new TabInfo();
                tabInfo.fragmentClass = getFragmentClass(brandType);
                tabInfo.title = brandType.name;
                tabInfo.args = bundle;
                pages.add(tabInfo);
            }
            return pages;

        } else {
            return pages;
        }

    }

    private void requestBrands() {
        showLoading();
        Map<String, String> map = new HashMap<String, String>(1);
        map.put("brand_area_id", getIntent().getStringExtra("channel_id"));
        map.put("page", "1");
        // The limit is Integer.MAX_VALUE sent as "2147483647", so one page holds every brand type.
        map.put("limit", String.valueOf(Integer.MAX_VALUE));
        map.put("apiv", "15");
        // Code 100 tags the Message; the hooks below do not check it, since this is the only
        // request this screen sends.
        BrandAreaRequest request = new BrandAreaRequest(this, map, handler.obtainMessage(100));
        request.execute();
    }

    private void showLoading() {

        loadingInfo.setVisibility(View.VISIBLE);
        loadingInfo.showLoading();
    }

    @Override
    public int getLayoutId() {
        return LayoutIds.activity_brands;
    }

    @Override
    protected void onRequestError(int requestType, RequestError error) {

        super.onRequestError(requestType, error);

        loadingInfo.setVisibility(View.VISIBLE);
        loadingInfo.showError(true);
    }

    @Override
    protected void onRequestData(int requestType, Object data) {

        super.onRequestData(requestType, data);

        // The data must be a BrandListResult. The loading view is hidden only after the tabs are
        // set.
        setTabs(buildPages((BrandListResult) data));

        loadingInfo.setVisibility(View.GONE);
    }

    @Override
    protected List<TabInfo> getTabs() {
        // Returns an empty list, because the tabs are known only after the response and are set
        // through setTabs.
        return new ArrayList<TabInfo>();
    }

    @Override
    public boolean shouldLoadTabs() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loadingInfo = (LoadingInfoView) findViewById(ViewIds.loading_info);

        findViewById(ViewIds.back).setOnClickListener(backClickListener);
        loadingInfo.setRefreshListener(this);

        requestBrands();
    }

    @Override
    public void onRefresh() {
        requestBrands();
    }
}
