/*
 * Shows one shop: a header with its details above a photo-wall list of its products, with
 * favorite, share and coupon actions. onCreate reads the "subappname" extra and requestShopDetail
 * sends a detail request tagged 100, and onRequestProgress routes 100 to showShopDetail and tags
 * 101 (reload from top) and 102 (next page) to handleProductsResult. Paging state lives in
 * maxTimeStamp and referCode, which each response updates and the next product request sends. The
 * favorite, share and coupon actions read shopInfo, which is only set once the first detail
 * response arrives. Login or share results come back as messages on loginHandler, keyed by request
 * codes 200 and 201.
 */
package com.elvevik.gou;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.bind.DrawableIds;
import com.elvevik.gou.bind.IDS;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.dialog.CouponDialog;
import com.elvevik.gou.dialog.CouponSelectListener;
import com.elvevik.gou.dialog.DialogBuilder;
import com.elvevik.gou.dialog.ShareDialog;
import com.elvevik.gou.dialog.ShareMenuListener;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.model.SortOptions;
import com.elvevik.gou.config.ServerConfig;
import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.util.PrefUtil;
import com.elvevik.gou.util.ShopInfo;
import com.elvevik.gou.util.ShopStore;
import com.elvevik.gou.provider.FavoriteShops;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.request.ShopDetailInfo;
import com.elvevik.gou.request.ShopDetailRequest;
import com.elvevik.gou.request.ShopProductsRequest;
import com.elvevik.gou.request.ShopProductsResult;
import com.elvevik.gou.view.LoadingInfoView;
import com.elvevik.gou.view.ShopDetailView;
import com.elvevik.gou.view.photowall.PLA_AbsListView;
import com.elvevik.gou.view.photowall.PLA_AdapterView;
import com.elvevik.gou.view.photowall.PhotoWallView;
import com.elvevik.gou.adapter.PhotoWallAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 店铺活动页
 */
public class ShopDetailActivity extends BaseActivity implements View.OnClickListener, ShareMenuListener,
        CouponSelectListener, LoadingInfoView.RefreshListener,
        PLA_AbsListView.OnScrollListener, PLA_AdapterView.OnItemClickListener, PhotoWallView.IOSListViewListener {

    /**
     * Created once by the first showShopDetail and added as the wall's header; later detail
     * responses only update it.
     */
    private ShopDetailView shopDetailView;
    /**
     * Null until showShopDetail stores the first response; the share and coupon dialogs are
     * skipped while it is null.
     */
    ShopDetailInfo shopInfo = null;
    String subAppName;
    /**
     * Starts empty and is replaced by each detail response's refer; product requests only send it
     * when it is non-empty.
     */
    private String referCode = "";
    /**
     * Paging cursor: Long.MAX_VALUE requests from the top, and each non-empty response replaces it
     * so the next load-more request continues from there.
     */
    private long maxTimeStamp = Long.MAX_VALUE;
    private PhotoWallView productWall;
    private PhotoWallAdapter productAdapter;
    private LoadingInfoView loadingView;
    /**
     * -1 means nothing to restore; babyDetailHandler sets it and onResume consumes it.
     */
    int savedListPosition = -1;
    /**
     * Adapter indices with header rows subtracted, kept by onScroll for onScrollStateChanged.
     */
    private int firstVisiblePosition = 0;
    private int lastVisiblePosition = 0;
    static final String SHOP_SHARE_URL_PREFIX = ServerConfig.BASE_URL + "weixin.do?p=android&type=shop&id=";

    // receives the results of the login/share flows started with request codes 200 and 201
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // arg2 of 0 marks a failure and arg1 carries the request code; otherwise arg1 is the
            // result code, obj the login type and the data bundle the avatar.
            if (msg.arg2 == 0) {
                showShareFailure(msg.arg1, (String) msg.obj);
            } else {
                onLoginResult(msg.arg1, (String) msg.obj, msg.getData().getString("avatar"));
            }
        }
    };

    /**
     * The first call builds the header and adapter; later calls, from a refresh or a new shop,
     * reuse them and replace the product list. It also stores the refer code and cursor that
     * loadProducts sends next.
     */
    private void showShopDetail(int type, ShopDetailInfo result) {
        loadingView.setVisibility(View.GONE);
        productWall.setVisibility(View.VISIBLE);
        if (shopDetailView == null) {
            shopDetailView = new ShopDetailView(this, result);
            productWall.addHeaderView(shopDetailView);
            productAdapter = new PhotoWallAdapter(this, result.products);
            productWall.setAdapter(productAdapter);
            productAdapter.setImageLoadingEnabled(true);
        } else {
            shopDetailView.updateData(result);
            productAdapter.clear();
            productAdapter.addItems(result.products);
        }
        // Re-enabled because handleProductsResult turns load-more off after an empty page.
        productWall.setPullLoadEnable(true);
        this.findViewById(IDS.btn_favorite).setOnClickListener(this);
        // The favorite state is read from the content provider, not from the response.
        this.findViewById(IDS.btn_favorite).setSelected(isFavorite());
        referCode = result.refer;
        maxTimeStamp = result.maxTimeStamp;
        shopInfo = result;
    }

    private void showShareFailure(int type, String msg) {
        // Only a share failure (code 200) shows a toast; a failure with any other code shows
        // nothing.
        if (type == 200) {
            Toast.makeText(this, "暂时无法分享，请稍候重试", Toast.LENGTH_SHORT).show();
        }

    }

    private void onLoginResult(int resultCode, String loginType, String avatar) {
        // 201 is the code addFavorite passes to ShopStore, so a successful login repeats the
        // favorite toggle; 200 is the share code from shareTo, and the share is sent again with
        // the returned avatar.
        if (resultCode == 201) {
            toggleFavorite();
        } else if (resultCode == 200) {
            ShareData data = new ShareData();
            data.id = subAppName;
            data.type = "shop";
            data.platform = loginType;
            data.title = shopInfo.name;
            data.avatar = avatar;
            AccountManager.share(ShopDetailActivity.this, data);
        }
        log.debug("login success,loginType:" + loginType);
    }

    private void shareTo(String type) {
        // Wrapping loginHandler lets the login or share flow report back as a message with request
        // code 200.
        Messenger messenger = new Messenger(loginHandler);
        ShareData data = new ShareData();
        data.id = subAppName;
        data.type = "shop";
        data.platform = type;
        data.title = shopInfo.name;
        // Both platforms take the same path; any other type does nothing.
        if ("sina".equals(type)) {
            AccountManager.shareWithLogin(ShopDetailActivity.this, data, messenger, 200);
        } else if ("qq".equals(type)) {
            AccountManager.shareWithLogin(ShopDetailActivity.this, data, messenger, 200);
        }
    }

    private void sendRecommendation(String imageUrl, String title, int type) {
        // An empty URL sends nothing; otherwise the share goes out from ShareImageCallback once
        // the image has loaded.
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.loadImage(this, "babydetail", imageUrl, new ShareImageCallback(this, title, type), 0);
        }
    }

    @Override
    protected void onRequestError(int type, RequestError error) {
        // Once products are shown, a product failure keeps them and only stops the matching
        // spinner, while a failed detail request shows the error screen. A 1001 or 1002 code on
        // any other request type shows a toast. With nothing shown, the full error screen appears.
        if (productAdapter != null && productAdapter.getCount() != 0) {
            if (type == 101) {
                productWall.stopRefresh();
            } else if (type == 102) {
                productWall.stopLoadMore();
            } else if (type == 100) {
                showError();
            } else if (error.getCode() == 1002 || error.getCode() == 1001) {
                Toast.makeText(this, "内容加载失败，请检查网络后再试", Toast.LENGTH_SHORT).show();
            }
        } else {
            showError();
        }
    }

    @Override
    protected void onRequestProgress(int type, Object result, Object values) {
        // Tags match the Message what values: 100 from requestShopDetail, 101 and 102 from
        // loadProducts.
        switch (type) {
            case 100:
                showShopDetail(type, (ShopDetailInfo) result);
                break;
            case 101:
            case 102:
                handleProductsResult(type, result);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.activity_shop_detail);
        productWall = (PhotoWallView) findViewById(IDS.photo_wall);
        loadingView = (LoadingInfoView) findViewById(IDS.loading_info_view);
        // Pull-to-refresh is off, so the list grows only by load-more.
        productWall.setPullRefreshEnable(false);
        productWall.setPullLoadEnable(true);
        productWall.setOnItemClickListener(this);
        productWall.setIOSListViewListener(this);
        productWall.setOnScrollListener(this);
        loadingView.setRefreshListener(this);
        findViewById(IDS.btn_back).setOnClickListener(backClickListener);
        findViewById(IDS.btn_share).setOnClickListener(this);
        findViewById(IDS.btn_coupon).setOnClickListener(this);

        // Read before requestShopDetail, which sends it as domainName.
        subAppName = getIntent().getStringExtra("subappname");
        requestShopDetail();
        LoggerFactory.onEvent(this, StringIds.stat_shop_detail);
    }

    /**
     * Always asks for the first 50 products from Long.MAX_VALUE down, with the current refer code,
     * and hides the wall behind the spinner until the tag-100 response arrives.
     */
    private void requestShopDetail() {
        showLoading();
        Map<String, String> params = new HashMap<String, String>();
        params.put("limit", "50");
        params.put("imgtype", "1");
        params.put("minTimeStamp", 0 + "");
        params.put("maxTimeStamp", String.valueOf(Long.MAX_VALUE));
        params.put("domainName", subAppName);
        params.put("refer", referCode);
        new ShopDetailRequest(this, params, handler.obtainMessage(100)).execute();
    }

    /**
     * showNoData, showLoading and showError all hide the wall and show the loading view in one of
     * its states.
     */
    private void showNoData() {
        loadingView.setVisibility(View.VISIBLE);
        productWall.setVisibility(View.GONE);
        loadingView.showNoData();
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        productWall.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    private void showError() {
        loadingView.setVisibility(View.VISIBLE);
        productWall.setVisibility(View.GONE);
        loadingView.showError(true);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The favorite button's listener is only attached in showShopDetail, so it cannot reach
        // here before shopInfo is set.
        if (id == IDS.btn_share) {
            showShareDialog();
        } else if (id == IDS.btn_coupon) {
            showCouponDialog();
        } else if (id == IDS.btn_favorite) {
            toggleFavorite();
        }
    }

    /**
     * The current state comes from the provider. Removing clamps the count at zero, so a count of
     * 0 stays 0. Adding changes the UI only when ShopStore.addFavorite returns true; a false
     * result leaves it unchanged, and a later 201 message on loginHandler runs this toggle again.
     */
    private void toggleFavorite() {
        if (isFavorite()) {
            ShopStore.removeFavorite(subAppName);
            shopInfo.favoriteCount = Math.max(shopInfo.favoriteCount - 1, 0);
            shopDetailView.updateFavoriteNum(shopInfo.getFavoriteNum());
            findViewById(IDS.btn_favorite).setSelected(false);
        } else {
            if (addFavorite()) {
                shopInfo.favoriteCount = shopInfo.favoriteCount + 1;
                shopDetailView.updateFavoriteNum(shopInfo.getFavoriteNum());
                findViewById(IDS.btn_favorite).setSelected(true);
                playFavoriteAnimation();
                showShopTip();
            }
        }
    }

    /**
     * Copies the detail's fields into a ShopInfo keyed by subAppName for ShopStore; the return
     * value decides whether toggleFavorite updates the UI.
     */
    private boolean addFavorite() {
        ShopInfo shop = new ShopInfo();
        shop.domainName = subAppName;
        shop.logo = shopInfo.logo;
        shop.description = shopInfo.description;
        shop.name = shopInfo.name;
        shop.shopUrl = shopInfo.shopUrl;
        shop.creditLevel = shopInfo.creditLevel;
        shop.praiseRate = shopInfo.praiseRate;
        shop.location = shopInfo.location;
        return ShopStore.addFavorite(this, shop, loginHandler, 201);
    }

    private void showShareDialog() {
        if (shopInfo != null) {
            ShareDialog dialog = new ShareDialog(this, new int[] {
                5 }, this);
            dialog.show();
        }
    }

    /**
     * A null cursor counts as not a favorite; otherwise a first row matching subAppName decides
     * it, and the cursor is closed either way.
     */
    private boolean isFavorite() {
        boolean isFavorite = false;
        Cursor cursor = getContentResolver().query(FavoriteShops.CONTENT_URI, new String[] {
            "app_name" }, "app_name=?", new String[] {
            String.valueOf(subAppName) }, null);
        if (cursor != null) {
            isFavorite = cursor.moveToNext() && cursor.getCount() > 0;
            cursor.close();
        }
        return isFavorite;
    }

    private void showCouponDialog() {
        // The user's pick arrives in onCouponSelected.
        if (shopInfo != null && shopInfo.sortOptions != null) {
            CouponDialog couponPicker = new CouponDialog(this, shopInfo.sortOptions);
            couponPicker.setListener(this);
            couponPicker.show();
        }
    }

    private void releaseResources() {

    }

    @Override
    public void onMenuItemSelected(int type) {
        // Codes 3 and 4 share the shop logo with type 1 or 2, codes 1 and 2 share to sina or qq,
        // and any other code is ignored.
        switch (type) {
            case 3:
                sendRecommendation(shopInfo.logo, "推荐个不错的好店给你", 1);
                break;
            case 4:
                sendRecommendation(shopInfo.logo, "这家店铺不错哟", 2);
                break;
            case 1:
                shareTo("sina");
                break;
            case 2:
                shareTo("qq");
                break;
        }
    }

    private void loadProducts(int type) {
        loadProducts(type, null);
    }

    @SuppressWarnings("unchecked")
    final void loadProducts(int type, Object extra) {
        // A reload resets the cursor and empties the list before requesting, so the response
        // becomes the first page; a 102 continues from the stored cursor.
        if (type == 101) {
            productWall.setPullLoadEnable(true);
            if (productAdapter != null) {
                maxTimeStamp = Long.MAX_VALUE;
                productAdapter.clear();
            }
        }

        // 更新数据

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("limit", "50");
        params.put("imgtype", "1");
        params.put("minTimeStamp", 0 + "");
        params.put("maxTimeStamp", maxTimeStamp + "");
        params.put("domainName", subAppName);
        // Empty or null when no detail has been loaded, and then no category filter is sent.
        String categoryId = getCategoryId();
        if (!TextUtils.isEmpty(categoryId)) {
            params.put("taobaoCategoryId", categoryId);
        }
        if (!TextUtils.isEmpty(referCode)) {
            params.put("refer", referCode);
        }
        Message message = handler.obtainMessage(type);
        // The caller's extra rides back on the same message as obj.
        message.obj = extra;
        new ShopProductsRequest(ShopDetailActivity.this, params, message).execute();
    }

    /**
     * A non-empty page is appended and moves the cursor; an empty page only turns load-more off.
     * For example, a first page of 50 items followed by an empty page keeps the 50 items shown and
     * stops further loads, while an empty reply with no items shown at all switches to the no-data
     * screen.
     */
    private void handleProductsResult(int type, Object result) {
        ShopProductsResult r = (ShopProductsResult) result;
        if (r.products != null && r.products.size() > 0) {
            productAdapter.addItems(r.products);

            maxTimeStamp = r.maxTimeStamp;
        }
        if (type == 101) {
            productWall.stopRefresh();
            // A reload scrolls back to the top of the new list.
            productWall.setSelectionFromTop(0, 0);
        } else {
            productWall.stopLoadMore();
        }

        if (r.products == null || r.products.size() == 0) {
            productWall.setPullLoadEnable(false);
        }
        if (productAdapter.getCount() == 0 && (r.products == null || r.products.size() == 0)) {
            showNoData();
        }
    }

    @Override
    public void onCouponSelected(SortOptions option) {

        // Stored on the detail so loadProducts picks up the category through getCategoryId, then
        // the list is reloaded from the top.
        shopInfo.sortOptions = option;
        loadProducts(101);

        LoggerFactory.onEvent(this, StringIds.stat_shop_coupon);
    }

    public String getCategoryId() {
        return shopInfo != null ? shopInfo.getCategoryId() : null;
    }

    private void showShopTip() {
        String tip_key = "shop_tip";
        // Defaults to true and is set to false after the first showing, so the tip appears once
        // per installation of the preferences.
        if (PrefUtil.getBoolean(tip_key, true)) {
            DialogBuilder builder = new DialogBuilder(this);
            builder.setTitle("嘻嘻");
            builder.setIcon(DrawableIds.shop_tip_icon);
            builder.setMessage("小主，你收藏的店铺在促销上新时，会及时提醒你哟");
            builder.setPositiveButton("我知道了", null);
            builder.create().show();
            PrefUtil.putBoolean(tip_key, false);
        }
    }

    public void playFavoriteAnimation() {
        ImageView iv = (ImageView) findViewById(IDS.favorite_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) iv.getDrawable();
        // Stopping first makes every favorite restart the animation from its first frame.
        if (animationDrawable.isRunning()) {
            animationDrawable.stop();
        }
        animationDrawable.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseResources();
    }

    @Override
    public void onLoadMore() {
        loadProducts(102);
    }

    @Override
    public void onRefresh() {
        requestShopDetail();
    }

    @Override
    public void onScroll(PLA_AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (productWall != null) {
            // Example: with one header row, firstVisibleItem 3 and visibleItemCount 4 give
            // positions 2 to 6.
            firstVisiblePosition = firstVisibleItem - productWall.getHeaderViewsCount();
            lastVisiblePosition = firstVisiblePosition + visibleItemCount;
        }
    }

    @Override
    public void onScrollStateChanged(PLA_AbsListView view, int scrollState) {
        // State 0 is the idle state, so images are loaded for the visible range only after
        // scrolling stops; a range that starts at the first product is not requested here.
        if (scrollState == 0 && productAdapter != null &&
                firstVisiblePosition > 0 &&
                lastVisiblePosition > 0) {
            productAdapter.loadRange(firstVisiblePosition, lastVisiblePosition);
        }
    }

    @Override
    public void onItemClick(PLA_AdapterView<?> adapterView, View view, int position, long id) {

        // Clicks on the header row are ignored.
        if (position >= productWall.getHeaderViewsCount()) {
            Intent intent = new Intent(this, BabyDetailActivity.class);
            ArrayList<Product> products = new ArrayList<Product>();
            List<?> list = productAdapter.getItems();
            // Passes the products from the clicked one to the end; with one header and position 4
            // the list starts at adapter index 3, while lastPosition keeps the raw position.
            for (int i = position - productWall.getHeaderViewsCount(); i < list.size(); i++) {
                products.add((Product) list.get(i));
            }
            intent.putExtra("products", products);
            intent.putExtra("lastPosition", position);
            // Lets the product page report a list position back through babyDetailHandler.
            intent.putExtra("handler", new Messenger(babyDetailHandler));
            startActivity(intent);

        }
    }

    // remembers the list position to restore when coming back from the product detail page
    private Handler babyDetailHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            savedListPosition = msg.arg1;
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // The adapter is set again before scrolling to the saved position; resetting to -1 makes
        // the restore happen once, and position 0 is never restored.
        if (savedListPosition > 0) {
            productWall.setAdapter(productAdapter);
            productWall.setSelectionFromTop(savedListPosition, 0);
            savedListPosition = -1;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String oldAppName = subAppName;
        subAppName = intent.getStringExtra("subappname");
        // Reloads only when the shop name changes; the same name keeps the current page and scroll
        // position.
        if (!oldAppName.equals(subAppName)) {
            requestShopDetail();
        }
    }

}
