/*
 * Lists promotion products for one domain and pages by timestamp bounds instead of page numbers.
 * The first content comes from the cache through onDataLoaded, and an empty cache starts a
 * refresh. A refresh requests minTimeStamp up to Long.MAX_VALUE, a load-more requests 0 up to
 * maxTimeStamp, and each non-empty page replaces both bounds with the ones the response returns.
 * On view destruction the listed items are saved to the cache under "promotiondata_" plus the
 * domain.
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
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import com.elvevik.gou.BabyDetailActivity;
import com.elvevik.gou.adapter.ProductAdapter;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.request.PromotionCategory;
import com.elvevik.gou.request.PromotionListRequest;
import com.elvevik.gou.request.PromotionListResponse;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.view.IOSListView;
import com.elvevik.gou.view.LoadingInfoView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionFragment extends PromotionBaseFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, IOSListView.IOSListViewListener, LoadingInfoView.RefreshListener {
    /**
     * One logger shared by all instances, named "elvevik".
     */
    private static final Logger APP_LOG = LoggerFactory.getLogger("elvevik");

    private IOSListView listView;
    private LoadingInfoView loadingView;
    private ProductAdapter adapter;

    /**
     * The domain is replaced by the category id inside getCacheTag. Requests use whatever value is
     * set when they are built.
     */
    private String domainName = "Combine_Default";
    /**
     * Both bounds start at 0, so a load-more before any successful page sends maxTimeStamp 0.
     */
    private long minTimeStamp = 0;
    private long maxTimeStamp = 0;

    private void requestPage(int type) {
        fetchPage(type, null);
    }

    private void showLoadingState() {
        loadingView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    /**
     * The full-screen loading state appears only while the list is empty.
     */
    final void fetchPage(int type, Object data) {
        if (adapter == null || adapter.getCount() == 0) {
            showLoadingState();
        }
        final long min;
        final long max;
        // 101: load more, 100: refresh
        if (type == 101) {
            min = 0;
            max = this.maxTimeStamp;
        } else if (type == 100) {
            min = this.minTimeStamp;
            max = Long.MAX_VALUE;
        } else {
            min = 0;
            max = 0;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("limit", "50");
        params.put("imgtype", "1");
        params.put("minTimeStamp", min + "");
        params.put("domainName", domainName);
        params.put("maxTimeStamp", max + "");

        // The type becomes the message what and data its obj; onRequestSuccess gets both back.
        Message msg = handler.obtainMessage(type);
        msg.obj = data;
        new PromotionListRequest(this.getActivity(), params, msg).execute();
    }

    /**
     * savedPosition is the first visible row as of the last idle scroll. pendingRestorePosition is
     * applied once in onResume when above 0.
     */
    int savedPosition = 0;
    int pendingRestorePosition = -1;
    // handles messages sent back from the detail page
    private Handler positionHandler = new PromotionPositionHandler(this);

    @Override
    public void onCacheCleared() {
        // Re-attaches the adapter and returns to the last idle position, but only when that
        // position is past the first row.
        if (savedPosition > 0) {
            listView.setAdapter(adapter);
            listView.setSelectionFromTop(savedPosition, 0);
        }
    }

    @Override
    protected void onRequestSuccess(int requestType, Object res, Object data) {
        // Every request type is handled here, and the response is cast without a type check.
        PromotionListResponse result = (PromotionListResponse) res;
        if (requestType == 101) {
            this.listView.stopLoadMore();
        } else if (requestType == 100) {
            this.listView.stopRefresh();
        }

        final List<Product> list = result.items;

        // Shows the no-data view only when nothing is listed and the server returned an empty,
        // non-null list.
        if (this.adapter.getCount() == 0 && list != null && list.size() == 0) {
            this.listView.setVisibility(View.GONE);
            this.loadingView.showNoData();
        } else {
            this.loadingView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);

            // An empty load-more page marks the end of the list.
            if (requestType == 101 && list.size() == 0) {
                this.listView.setNoMoreData();
            }

            // The second argument is true for a refresh.
            this.adapter.addItems(list, requestType == 100);

            // An empty page keeps the old bounds, so the same range is asked for again next time.
            if (list != null && list.size() > 0) {
                minTimeStamp = result.minTimeStamp;
                maxTimeStamp = result.maxTimeStamp;
            }

            // After a refresh the list jumps to the top, where the refreshed items are shown.
            if (requestType == 100) {
                listView.setSelectionFromTop(0, 0);
            }

            if (data != null) {
                // A Messenger in data gets copies holding only id and imageUrl. Send failures are
                // swallowed.
                if (data instanceof Messenger) {
                    try {
                        Messenger callbackMessenger = (Messenger) data;
                        Message msg = new Message();
                        ArrayList<Product> products = new ArrayList<Product>();
                        Product clone;
                        for (int i = 0; i < list.size(); i++) {
                            clone = new Product();
                            clone.id = list.get(i).id;
                            clone.imageUrl = list.get(i).imageUrl;
                            products.add(clone);
                        }
                        msg.obj = products;
                        callbackMessenger.send(msg);
                    } catch (Exception exception) {
                    }
                }
            }
        }
    }

    @Override
    protected void onRequestError(int requestType, RequestError res) {

        if (requestType == 100) {
            this.listView.stopRefresh();
        } else if (requestType == 101) {
            this.listView.stopLoadMore();
        }

        // With nothing listed, the error view replaces the list. Otherwise only codes 1001 and
        // 1002 show a toast.
        if (this.adapter == null || this.adapter.getCount() == 0) {
            this.listView.setVisibility(View.GONE);
            this.loadingView.setVisibility(View.VISIBLE);
            this.loadingView.showError(true);
        } else {
            if (res.getCode() == 1002 || res.getCode() == 1001) {// common error code
                Toast.makeText(this.getActivity(), "内容加载失败，请检查网络后再试", Toast.LENGTH_SHORT).show();

            }
        }
    }

    @Override
    public void onDataLoaded(List data) {
        if (data != null && data.size() > 0) {
            this.adapter.setItems(data);
            this.loadingView.setVisibility(View.GONE);
            this.listView.setVisibility(View.VISIBLE);
            APP_LOG.debug("loading top data from cache，cache size：" + data.size());
        } else {
            requestPage(100);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        List<Product> list;
        // The items go to saveToCache as a separate list object, and the adapter is released right
        // after.
        if (this.adapter != null) {
            list = adapter.getItems();
            if (list != null && list.size() > 0) {
                List<Product> subList = new ArrayList<Product>();
                subList.addAll(list);
                this.saveToCache(subList);
            }
            this.adapter.release();
            this.listView.setAdapter(null);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerCount = this.listView.getHeaderViewsCount();

        if (position >= headerCount) {// click item

            Intent intent = new Intent(this.getActivity(), BabyDetailActivity.class);
            ArrayList<Product> array = new ArrayList<Product>();

            List<Product> products = this.adapter.getItems();
            int start = position - this.listView.getHeaderViewsCount();
            for (int i = start; i < products.size(); i++) {
                array.add(products.get(i));
            }

            intent.putExtra("products", array);
            Messenger messenger = new Messenger(this.positionHandler);
            intent.putExtra("lastPosition", position);
            intent.putExtra("handler", messenger);
            this.startActivity(intent);
        }
    }

    @Override
    public void onRefresh() {
        // 100 is refresh here: the range from minTimeStamp upward.
        requestPage(100);
    }

    @Override
    public void onLoadMore() {
        // 101 is load-more here: the range up to maxTimeStamp.
        requestPage(101);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A pending position of 0 is ignored, since the list already starts at the top.
        if (pendingRestorePosition > 0) {
            listView.setSelectionFromTop(pendingRestorePosition, 0);
            pendingRestorePosition = -1;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutIds.otomotest_promotion_activity_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        listView = (IOSListView) view.findViewById(ViewIds.category_detail_list_view);
        loadingView = (LoadingInfoView) view.findViewById(ViewIds.loading_info);
        loadingView.setRefreshListener(this);
        adapter = new ProductAdapter(this.getActivity(), new ArrayList<Product>(), positionHandler);
        listView.setAdapter(adapter);

        listView.setIOSListViewListener(this);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        // Pull-to-refresh is turned off, so the refresh listener is reached through the loading
        // view's retry.
        listView.setPullRefreshEnable(false);

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // Counts header rows, because it comes straight from the list view.
            savedPosition = view.getFirstVisiblePosition();
        }
    }

    @Override
    protected void loadPage(int requestType) {

    }

    @Override
    protected String getCacheTag() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            PromotionCategory promotionCategory = (PromotionCategory) bundle.getSerializable("param");
            if (promotionCategory != null) {
                domainName = promotionCategory.id;
            }
        }
        return "promotiondata_" + domainName;
    }

    @Override
    protected CacheLoader createCache() {
        // Builds the loader that CacheFragment uses with this fragment and the current activity.
        return new PromotionCacheLoader(this, this.getActivity(), true);
    }
}
