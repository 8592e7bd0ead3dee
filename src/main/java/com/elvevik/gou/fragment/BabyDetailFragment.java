/*
 * Shows one product's detail page inside a host activity, starting from the product id in the
 * "data" PageData argument. onViewCreated starts three asynchronous requests: detail (code 100),
 * recommendations (101) and price comparison (102). Their results come back through
 * onRequestSuccess and onRequestError. bindDetailView swaps the loading view for the content view
 * and wires the buy, favorite, image and price-curve clicks to onClick. Buying, favoriting and
 * sharing can ask for login, and onLoginSuccess resumes them using the same codes 101, 102 and
 * 103. Visibility callbacks preload images and report how long the page was seen.
 */
package com.elvevik.gou.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elvevik.gou.BabyDetailActivity;
import com.elvevik.gou.BabyDetailImageWebviewActivity;
import com.elvevik.gou.BabyImgListActivity;
import com.elvevik.gou.PriceCureActivity;
import com.elvevik.gou.ShareData;
import com.elvevik.gou.TaoBaoBuyActivity;
import com.elvevik.gou.UpdateActivity;
import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.bind.AnimRes;
import com.elvevik.gou.bind.DimenId;
import com.elvevik.gou.bind.DrawableIds;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.dialog.DialogBuilder;
import com.elvevik.gou.dialog.ShareDialog;
import com.elvevik.gou.dialog.ShareMenuListener;
import com.elvevik.gou.image.ApkNameUtil;
import com.elvevik.gou.image.CachedImage;
import com.elvevik.gou.image.ImageLoader;
import com.elvevik.gou.model.BabyItem;
import com.elvevik.gou.model.PageData;
import com.elvevik.gou.model.Product;
import com.elvevik.gou.request.CompareRequest;
import com.elvevik.gou.request.DetailRequest;
import com.elvevik.gou.request.RecommendRequest;
import com.elvevik.gou.request.RemainTimeRequest;
import com.elvevik.gou.request.RequestError;
import com.elvevik.gou.util.ApkUtil;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.util.DownloadHelper;
import com.elvevik.gou.util.ErrorLogUploader;
import com.elvevik.gou.util.PrefUtil;
import com.elvevik.gou.util.ShopItem;
import com.elvevik.gou.util.ShopStore;
import com.elvevik.gou.util.TagViewHelper;
import com.elvevik.gou.util.TaobaoUrlUtil;
import com.elvevik.gou.view.BabyDetailView;
import com.elvevik.gou.view.BabydetailRecommendView;
import com.elvevik.gou.view.LoadingInfoView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The fields are filled in stages: productInfo in onViewCreated, detailData and detailView when
 * the detail request succeeds, and compareInfo whenever request 102 returns. Most view fields are
 * cleared again in onDestroyView.
 */
@SuppressWarnings({"deprecation", "rawtypes"})
public class BabyDetailFragment extends BaseFragment
    implements View.OnClickListener, ShareMenuListener,
            LoadingInfoView.RefreshListener {
    private ViewGroup detailContainer;
    private BabyDetailView detailView;
    // Receives Messenger callbacks from sharing, favoriting and the embedded buy fragment. Network
    // results go to requestHandler instead.
    private Handler handler = new DetailHandler(this);
    // The Message built from this handler carries the code (100, 101 or 102) that onRequestSuccess
    // and onRequestError switch on.
    private Handler requestHandler = super.handler;
    private View favoriteButton;
    private ArrayList compareInfo;
    LoadingInfoView loadingView;
    private ViewGroup contentView;
    ViewGroup buyContainer;
    Product productInfo;
    BabyItem detailData;

    // Builds "&key=value" pairs for the configured params found in the query of the configured host.
    private String buildExtraParams(JSONObject jsonobject)
    {
        // If a JSON or parse exception occurs, the pairs built so far are returned. For example,
        // if the parsed map holds a→1 and b→2 and "params" is ["b","c"], the result is "&b=2",
        // because keys missing from the map are skipped.
        String str = "";
        try {
            String host = jsonobject.optString("host");
            if(!TextUtils.isEmpty(host)) {
                Map map = AppUtils.parseQuery(host);
                if(map != null && map.size() > 0) {
                    JSONArray jsonarray = jsonobject.optJSONArray("params");
                    if(jsonarray != null && jsonarray.length() > 0) {
                        for(int i = 0; i < jsonarray.length(); i++) {
                            String key = jsonarray.getString(i);
                            if(map.containsKey(key))
                                str = (new StringBuilder(String.valueOf(str))).append("&").append(key).append("=").append((String) map.get(key)).toString();
                        }
                        // Returns "" when "params" is present but yields no match. A missing host,
                        // empty map or missing array also ends with "".
                        return str;
                    }
                }
            }
        } catch(Exception exception) {
        }
        return str;
    }

    // Only code 103, the share code used by shareToPlatform, produces a "try again later" toast.
    // Other codes are ignored.
    void showShareError(int i, String s)
    {
        if (i == 103) {
            Toast.makeText(getActivity(), "暂时无法分享，请稍候重试", Toast.LENGTH_SHORT).show();
        }
    }

    // Resumes the action that needed a login. 101 re-runs toggleFavorite, 103 finishes sharing
    // with the returned token, and 102 opens the in-app buy page. Branch 103 reads detailData, so
    // it expects the detail to have loaded.
    void onLoginSuccess(int i, String platform, String token)
    {
        if(i == 101)
        {
            toggleFavorite();
        } else
        if(i == 103)
        {
            ShareData shareInfo = new ShareData();
            shareInfo.id = productInfo.id;
            shareInfo.type = "product";
            shareInfo.platform = platform;
            shareInfo.imageUrl = detailData.getPicUrl();
            shareInfo.reqId = productInfo.reqId;
            shareInfo.token = token;
            AccountManager.authorize(getActivity(), shareInfo);
        } else
        if (i == 102) {
            openTaobaoBuyActivity();
        }
        LOG.debug((new StringBuilder("login success,loginType:")).append(platform).toString());
    }

    private void bindDetailView(BabyItem detailItem) {
        // A non-empty title from productInfo replaces the title that came from the server.
        if(!TextUtils.isEmpty(productInfo.title))
            detailItem.title = productInfo.title;
        detailItem.id = productInfo.id;
        detailItem.reqId = productInfo.reqId;
        detailView = new BabyDetailView(getActivity(), detailItem);
        detailContainer.addView(detailView, new LinearLayout.LayoutParams(-1, -1));
        // The comparison request can finish before the detail request. A result that arrived early
        // is stored in compareInfo and applied here, and a later one is applied in
        // onRequestSuccess.
        if(compareInfo != null)
            detailView.updateCompareInfo(compareInfo);
        favoriteButton = detailView.findViewById(ViewIds.favorite_icon);
        detailView.findViewById(ViewIds.buy_button).setOnClickListener(this);
        detailView.findViewById(ViewIds.favorite_button).setOnClickListener(this);
        detailView.findViewById(ViewIds.product_image).setOnClickListener(this);
        detailView.findViewById(ViewIds.price_curve).setOnClickListener(this);
        // Switches from the loading or error state to the content, undoing showLoadingState.
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
    }

    private void shareToPlatform(String type)
    {
        // Only "sina" and "qq" start an authorization. Any other type builds the ShareData and
        // then drops it.
        Messenger messenger = new Messenger(handler);
        ShareData shareInfo = new ShareData();
        shareInfo.id = productInfo.id;
        shareInfo.type = "product";
        shareInfo.imageUrl = detailData.getPicUrl();
        shareInfo.reqId = productInfo.reqId;
        if("sina".equals(type))
        {
            shareInfo.platform = "sina";
            // Code 103 is the share code that onLoginSuccess and showShareError both recognize.
            AccountManager.authorizeWithCallback(getActivity(), shareInfo, messenger, 103);
        } else
        if("qq".equals(type)) {
            shareInfo.platform = "qq";
            AccountManager.authorizeWithCallback(getActivity(), shareInfo, messenger, 103);
        }
        clearCallbacks();
    }

    private void showInstallTaobaoDialog(String apkUrl, String description)
    {
        if(!TextUtils.isEmpty(apkUrl))
        {
            // When ApkUtil.isInstalled is true, the dialog offers "install", otherwise "download".
            // installOrDownloadTaobao makes the same split when the positive button is pressed.
            boolean needInstall = ApkUtil.isInstalled(apkUrl);
            String message, positiveText;
            if(needInstall)
                message = "亲，为了你的购物安全及购物体验，你的交易需在淘宝客户端中完成，是否现在安装淘宝客户端？";
            else
                message = "亲，为了你的购物安全及购物体验，你的交易需在淘宝客户端中完成，是否现在下载淘宝客户端？";
            // A non-empty "des" value from the config replaces both default messages.
            if(!TextUtils.isEmpty(description))
                message = description;
            DialogBuilder dialogBuilder = new DialogBuilder(getActivity());
            dialogBuilder.setTitle("提示");
            dialogBuilder.setIcon(DrawableIds.dialog_icon_taobao);
            dialogBuilder.setMessage(message);
            dialogBuilder.setNegativeButton("取消", null);
            if(needInstall)
                positiveText = "安装";
            else
                positiveText = "下载";
            dialogBuilder.setPositiveButton(positiveText, new InstallClickListener(this, apkUrl));
            dialogBuilder.create().show();
        }
    }

    private void shareProductMessage(String url, String message, int channel)
    {
        // The url argument only gates the call. The image actually loaded is always detailData's
        // image URL, cached under "babydetail", so saveProductImage can find it later.
        if (!TextUtils.isEmpty(url))
            ImageLoader.loadImage(getActivity(), "babydetail", detailData.getImageUrl(), new ShareImageCallback(this,
                    message, channel), 0);
    }

    private void showRecommendList(List recommendList)
    {
        // A null or empty list adds nothing. Otherwise the view is appended below the detail at
        // full width and wrap-content height.
        if(recommendList != null && recommendList.size() > 0)
        {
            BabydetailRecommendView babyrecommendview = new BabydetailRecommendView(getActivity(), recommendList);
            contentView.addView(babyrecommendview, new LinearLayout.LayoutParams(-1, -2));
        }
    }

    void installOrDownloadTaobao(String downloadUrl){
        if(!TextUtils.isEmpty(downloadUrl))
            if(ApkUtil.isInstalled(downloadUrl))
            {
                // Looks for storageRoot/sampleshop/apk/<name>.apk. If that file does not exist,
                // nothing happens and no download starts.
                File file = new File((new StringBuilder(String.valueOf(ErrorLogUploader.getStorageRoot()))).append(File.separator).append("sampleshop").append(File.separator).append("apk").toString(), (new StringBuilder(String.valueOf(ApkNameUtil.getFileName(downloadUrl)))).append(".apk").toString());
                if(file.exists())
                    ApkUtil.install(file);
            } else
            {
                DownloadHelper.download(getActivity(), downloadUrl, "正在下载淘宝安全客户端");
            }
    }

    private void requestDetail(){
        // Hides the content while loading. This is also the retry path from onRefresh.
        showLoadingState();
        Map parameterMap = new HashMap();
        parameterMap.put("id", productInfo.id);
        // reqID is sent only when the product carries one.
        if(!TextUtils.isEmpty(productInfo.reqId))
            parameterMap.put("reqID", productInfo.reqId);
        Message message = requestHandler.obtainMessage(100);
        DetailRequest detailRequest = new DetailRequest(getActivity(), parameterMap, message);
        detailRequest.execute();
    }

    private void requestRecommendList(){
        Map parameterMap = new HashMap();
        Message message = requestHandler.obtainMessage(101);
        // Asks for up to 3 recommendations related to this product.
        parameterMap.put("limit", "3");
        parameterMap.put("product_id", productInfo.id);
        parameterMap.put("pre_num", "3");
        RecommendRequest recommendRequest = new RecommendRequest(getActivity(), parameterMap, message);
        recommendRequest.execute();
    }

    private void requestCompareInfo(){
        Map parameterMap = new HashMap();
        Message message = requestHandler.obtainMessage(102);
        parameterMap.put("itemId", productInfo.id);
        CompareRequest compareRequest = new CompareRequest(getActivity(), parameterMap, message);
        compareRequest.execute();
    }

    private void postRefreshDelayed(){
        // Runs a RefreshRunnable 600 ms later on the request handler. onVisibleLost schedules it
        // after reporting the visible time.
        requestHandler.postDelayed(new RefreshRunnable(this), 600L);
    }

    private void showTaobaoBuyFragment(){
        FragmentTransaction fragmenttransaction = getChildFragmentManager().beginTransaction();
        TaoBaoBuyFragment taobaobuyfragment = new TaoBaoBuyFragment();
        Bundle bundle = new Bundle();
        // Builds the buy URL with an empty reqId, unlike openTaobaoBuyActivity, which passes
        // productInfo.reqId.
        bundle.putString("buyurl", AppUtils.buildBuyUrl(productInfo.id, ""));
        bundle.putString("babyID", productInfo.id);
        bundle.putParcelable("handler", new Messenger(handler));
        taobaobuyfragment.setArguments(bundle);
        fragmenttransaction.replace(ViewIds.buy_container, taobaobuyfragment);
        // commitAllowingStateLoss lets the transaction go through even after the host has saved
        // its state, where commit would throw. This matters because the method runs from an
        // asynchronous request-error callback.
        fragmenttransaction.commitAllowingStateLoss();
    }

    private void showLoadingState(){
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        loadingView.showLoading();
    }

    private void showErrorState(){
        loadingView.setVisibility(View.VISIBLE);
        contentView.setVisibility(View.GONE);
        loadingView.showError(true);
    }

    private void saveProductImage(){
        File file = null;
        Bitmap bitmap;
        // Only an image already in the "babydetail" cache can be saved. Nothing is downloaded
        // here.
        CachedImage cachedimage = ImageLoader.getCachedImage("babydetail", detailData.getImageUrl());
        if(cachedimage != null){
            bitmap = cachedimage.getBitmap();
        } else {
            bitmap = null;
        }
        if(bitmap != null){
            String sdcardRoot = ApkNameUtil.getSdcardRoot();
            if(TextUtils.isEmpty(sdcardRoot)){
                Toast.makeText(getActivity(), "SD卡目前不可用，无法保存，请检查后重试", Toast.LENGTH_LONG).show();
            } else {
                String dirPath = (new StringBuilder(String.valueOf(sdcardRoot))).append(File.separator).append("样例商城").toString();
                String fileName = "";
                // The file name is built as an optional "_" plus the shop name with "/" turned
                // into "-", then the product id and ".jpg". Shop "A/B" and id "123" give
                // "_A-B123.jpg".
                if(detailData.getShop() != null)
                    fileName = (new StringBuilder((new StringBuilder(String.valueOf(fileName))).append("_").toString())).append(detailData.getShop().name.replaceAll("/", "-")).toString();
                fileName = (new StringBuilder(String.valueOf(fileName))).append(productInfo.id).append(".jpg").toString();
                boolean success = ErrorLogUploader.saveFile(dirPath, fileName, ApkNameUtil.toBytes(bitmap));
                if(success){
                    Toast.makeText(getActivity(), "图片已保存，请在手机相册【样例商城】中查看", Toast.LENGTH_SHORT).show();
                    file = new File(dirPath, fileName);
                    if(file.exists()){
                        // The media-scanner broadcast makes the new file appear in the gallery.
                        Intent scanintent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(file));
                        getActivity().sendBroadcast(scanintent);
                    }
                } else {
                    Toast.makeText(getActivity(), "SD卡目前不可用，无法保存，请检查后重试", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(getActivity(), "图片尚未加载，请稍候重试", Toast.LENGTH_SHORT).show();
        }
    }

    private void showBabyTip(){
        // The "baby_tip" preference defaults to true and is set to false after the first showing,
        // so the tip appears at most once.
        if(PrefUtil.getBoolean("baby_tip", true))
        {
            DialogBuilder dialogBuilder = new DialogBuilder(getActivity());
            dialogBuilder.setTitle("嘻嘻");
            dialogBuilder.setIcon(DrawableIds.dialog_icon_favorite);
            dialogBuilder.setMessage("小主，你收藏的宝贝在降价促销时，会第一时间通知你哟");
            dialogBuilder.setPositiveButton("我知道了", null);
            dialogBuilder.create().show();
            PrefUtil.putBoolean("baby_tip", false);
        }
    }

    private boolean tryOpenTaobaoApp(){
        boolean result = false;
        try{
            // Reads the "jumptaobao" JSON config. Any exception, such as missing or malformed
            // config, makes the method return false so the caller falls back to the in-app page.
            String configString = AppUtils.getConfig(getActivity(), "jumptaobao");
            JSONObject configObject = new JSONObject(configString);
            if(configObject.optBoolean("enable")){
                String s = TaobaoUrlUtil.getItemUri(detailData.id);
                if(!TextUtils.isEmpty(s)){
                    String extraParams = buildExtraParams(configObject);
                    if(!TextUtils.isEmpty(extraParams))
                        s = (new StringBuilder(String.valueOf(s))).append(extraParams).toString();
                    int interval = configObject.optInt("interval");
                    // With interval N > 0, the jump goes ahead only when the stored
                    // "last_taobao_request" time is at most N seconds old. With N = 60, a request
                    // made 30 s ago allows the jump, while one made 90 s ago returns false. This
                    // class only reads that preference.
                    if(interval > 0){
                        long lastRequest = PrefUtil.getLong("last_taobao_request", 0L);
                        if(System.currentTimeMillis() - lastRequest > (long)interval * 1000L)
                            return result;
                    }
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setData(Uri.parse(s));
                    // If an app can handle the item URI, it is opened. Otherwise, when "force" is
                    // set, the install dialog is shown instead. Both count as handled, so the
                    // caller skips the web page.
                    if(AppUtils.canResolve(getActivity(), intent)) {
                        startActivity(intent);
                        result = true;
                    } else if(configObject.optBoolean("force")) {
                        showInstallTaobaoDialog(configObject.optString("url"), configObject.optString("des"));
                        result = true;
                    }
                }
            }
        } catch(Exception e) {
        }
        return result;
    }

    private void openTaobaoBuyActivity(){
        Intent buyIntent = new Intent(getActivity(), TaoBaoBuyActivity.class);
        buyIntent.putExtra("buyurl", AppUtils.buildBuyUrl(productInfo.id, productInfo.reqId));
        // The title extra is added only when buy info has loaded.
        if(detailData != null && detailData.buyInfo != null)
            buyIntent.putExtra("title", TagViewHelper.buildTagText(detailData.buyInfo.title));
        buyIntent.putExtra("babyID", productInfo.id);
        startActivity(buyIntent);
    }

    private boolean needForceUpdate(){
        boolean result = false;
        try{
            // Returns true only when "forceupdate" is enabled and the running version code is
            // below the configured "version". Any parse failure gives false.
            String configString = AppUtils.getConfig(getActivity(), "forceupdate");
            JSONObject configObject = new JSONObject(configString);
            int requestVersion = configObject.optInt("version");
            boolean isEnable = configObject.optBoolean("enable");
            if(isEnable){
                int currentVersion = AppUtils.getVersionCode();
                if(currentVersion < requestVersion)
                    return true;
            }
        } catch(Exception e){
        }
        return result;
    }

    private void openImageViewer(){
        if(getActivity() != null){
            // Picks the web-based zoom viewer or the image list viewer. Both are started with
            // request code 0 and may return a "remainTime" extra that onActivityResult adds to the
            // visible time.
            if(AppUtils.shouldUseWebviewZoom()){
                Intent zoomViewIntent = new Intent(getActivity(), BabyDetailImageWebviewActivity.class);
                zoomViewIntent.putStringArrayListExtra("imgs", new ArrayList<String>(detailData.getImageList()));
                zoomViewIntent.putExtra("zoom", true);
                startActivityForResult(zoomViewIntent, 0);
                getActivity().overridePendingTransition(AnimRes.image_viewer_enter, 0);
            } else {
                Intent imageViewIntent = new Intent(getActivity(), BabyImgListActivity.class);
                imageViewIntent.putStringArrayListExtra("imgs", new ArrayList<String>(detailData.getImageList()));
                startActivityForResult(imageViewIntent, 0);
                getActivity().overridePendingTransition(AnimRes.image_viewer_enter, 0);
            }
            // Counts viewer openings in "tip_zoom". It increments while the value is 3 or less, so
            // it stops at 4.
            int zoomTip = PrefUtil.getInt("tip_zoom", 0);
            if(zoomTip <= 3)
                PrefUtil.putInt("tip_zoom", zoomTip + 1);
            LoggerFactory.logEvent(getActivity(), StringIds.event_view_images);
        }
    }

    private void openPriceCurve() {
        Bundle priceBundle = new Bundle();
        priceBundle.putString("product_id", detailData.id);
        priceBundle.putString("price", detailData.getPriceText());
        priceBundle.putSerializable("price_curve", detailData.priceCurve);
        if(compareInfo != null)
            priceBundle.putSerializable("data", compareInfo);
        Intent priceIntent = new Intent(getActivity(), PriceCureActivity.class);
        priceIntent.putExtra("data", priceBundle);
        // 0x4000000 is Intent.FLAG_ACTIVITY_CLEAR_TOP.
        priceIntent.addFlags(0x4000000);
        startActivity(priceIntent);
        LoggerFactory.logEvent(getActivity(), StringIds.event_price_curve);
    }

    // Intentionally does nothing.
    final void clearCallbacks(){
    }

    @Override
    public void onMenuItemSelected(int viewId) {
        // Menu ids: 1 and 2 share to sina and qq, 3 and 4 share the image with channels 1 and 2,
        // and 5 saves the image. Every selection, saving included, logs the share event.
        switch(viewId) {
            case 3: {
                shareProductMessage(detailData.getImageUrl(), "看看这个怎么样?", 1);
                break;
            }
            case 4: {
                shareProductMessage(detailData.getImageUrl(), "这个东西好棒哟!", 2);
                break;
            }
            case 5: {
                saveProductImage();
                break;
            }
            default: {
                if(viewId == 1)
                    shareToPlatform("sina");
                else if(viewId == 2)
                    shareToPlatform("qq");
                break;
            }
        }
        LoggerFactory.logEvent(getActivity(), StringIds.event_share);
    }

    @Override
    protected void onRequestError(int requestCode, RequestError error){
        super.onRequestError(requestCode, error);
        // Only a failed detail request changes the UI here. Signed-in users whose product id
        // contains "taobao" or "tmall" get the embedded buy page, and everyone else gets the error
        // view with retry.
        if(requestCode == 100){
            if(AppUtils.isValidUser(AppUtils.getCurrentUser()) && !TextUtils.isEmpty(productInfo.id) && (productInfo.id.indexOf("taobao") != -1 || productInfo.id.indexOf("tmall") != -1)){
                showTaobaoBuyFragment();
            } else {
                showErrorState();
            }
        }
    }

    @Override
    protected void onRequestSuccess(int requestCode, Object result){
        super.onRequestSuccess(requestCode, result);
        if(requestCode == 100){
            // The casts assume each request code's result type: BabyItem for 100, and ArrayList
            // for 101 and 102.
            detailData = (BabyItem) result;
            bindDetailView(detailData);
        } else if(requestCode == 101){
            ArrayList recommendItems = (ArrayList) result;
            showRecommendList(recommendItems);
        } else if(requestCode == 102){
            compareInfo = (ArrayList) result;
            if (null != detailView) {
                this.detailView.updateCompareInfo(this.compareInfo);
            }
        }
    }

    public void onShareClick(View view){
        // Ignored until the detail has loaded, because the share actions read detailData.
        if(detailData != null){
            ShareDialog shareDialog = new ShareDialog(getActivity(), this);
            shareDialog.show();
        }
    }

    public void toggleFavorite(){
        // The favorite icon's selected state decides between adding and removing. This needs
        // bindDetailView to have run, because favoriteButton, detailView and detailData are used
        // without checks.
        if(!favoriteButton.isSelected()){
            ShopItem shopItem = new ShopItem();
            shopItem.productId = detailData.id;
            shopItem.title = detailData.title;
            if(detailData.getShop() != null) {
                shopItem.shopLogoUrl = detailData.getShop().logoUrl;
                shopItem.shopName = detailData.getShop().name;
                shopItem.shopId = detailData.getShop().id;
            }
            shopItem.price = detailData.getPriceText();
            shopItem.favorite = detailData.isFavorite() ? 1 : 0;
            shopItem.picUrl = detailData.getPicUrl();
            shopItem.reqId = detailData.reqId;
            // Code 101 matches the onLoginSuccess branch that calls toggleFavorite again. The
            // count and animation change only when addFavorite returns true.
            boolean result = ShopStore.addFavorite(getActivity(), shopItem, handler, 101);
            if(result){
                detailView.startFavoriteAniamtion();
                detailData.favoriteCount = 1 + detailData.favoriteCount;
                showBabyTip();
            }
        } else {
            // Removal lowers the count whatever ShopStore.removeFavorite does.
            detailData.favoriteCount = detailData.favoriteCount - 1;
            ShopStore.removeFavorite(detailData.id);
        }
        detailView.updateFavoriteStatus();
    }

    public void onBuyClick(){
        LoggerFactory.logEvent(getActivity(), StringIds.event_buy);
        // Precedence is a forced update first, then the external app jump, and finally the in-app
        // buy page.
        if(needForceUpdate())
            startActivity(new Intent(getActivity(), UpdateActivity.class));
        else if(!tryOpenTaobaoApp())
            openTaobaoBuyActivity();
    }

    @Override
    public void onVisibleLost(){
        super.onVisibleLost();
        // Releases preloaded images while the page is hidden. onVisibleStart loads them again.
        if (null != detailView) {
            this.detailView.releasePreLoadResource();
        }
        // Visible-time reporting and the delayed refresh happen only in webview-zoom mode. The log
        // shows the total in seconds, from milliseconds divided by 1000.
        if (AppUtils.shouldUseWebviewZoom()) {
            Map parameterMap = new HashMap();
            parameterMap.put("productID", productInfo.id);
            parameterMap.put("startTime", getVisibleStartTime()+"");
            parameterMap.put("rtime", getTotalVisibleTime()+"");
            parameterMap.put("reqID", productInfo.reqId);
            RemainTimeRequest remainTimeRequest = new RemainTimeRequest(AppUtils.getCurrentUser(), parameterMap);
            remainTimeRequest.execute();
            LOG.debug((new StringBuilder("baby detail remain time：")).append(getTotalVisibleTime() / 1000L).toString());
            postRefreshDelayed();
        }
    }

    @Override
    public void onVisibleStart()
    {
        super.onVisibleStart();
        if(detailView != null)
            detailView.preLoadImg();
        ((BabyDetailActivity)getActivity()).updateTitle((PageData)this.getArguments().getSerializable("data"));
        LoggerFactory.logEvent(getActivity(), StringIds.event_detail_show);
    }

    @Override
    public void onActivityResult(int i, int j, Intent intent){
        super.onActivityResult(i, j, intent);
        // Time spent in an image viewer is returned as "remainTime" and counted as time this page
        // was visible.
        if(intent != null)
            addVisibleDuration(intent.getLongExtra("remainTime", 0L));
    }

    @Override
    public void onClick(View view){
        int viewid = view.getId();
        if(viewid == ViewIds.buy_button){
            onBuyClick();
        } else if(viewid == ViewIds.favorite_button){
            toggleFavorite();
        } else if(viewid == ViewIds.product_image){
            openImageViewer();
        } else if(viewid == ViewIds.price_curve){
            openPriceCurve();
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutinflater, ViewGroup viewgroup, Bundle bundle){
        return layoutinflater.inflate(LayoutIds.fragment_baby_detail, viewgroup, false);
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        clearCallbacks();
        // Lets the detail view release its resources before the references are cleared.
        // productInfo and buyContainer are kept.
        if(detailView != null)
            detailView.onDestroyView();
        loadingView = null;
        detailContainer = null;
        contentView = null;
        detailView = null;
        favoriteButton = null;
        detailData = null;
        compareInfo = null;
    }

    @Override
    public void onRefresh(){
        // Called by the loading view's retry control and re-runs only the detail request.
        requestDetail();
    }

    @Override
    public void onViewCreated(View view, Bundle bundle){
        super.onViewCreated(view, bundle);
        PageData part = (PageData) this.getArguments().getSerializable("data");
        // If Product.fromId returns null, no views are bound and no requests are sent.
        productInfo = Product.fromId(part.id);
        if(productInfo != null){
            loadingView = (LoadingInfoView) view.findViewById(ViewIds.loading_view);
            loadingView.setRefreshListener(this);
            contentView = (ViewGroup) view.findViewById(ViewIds.content_layout);
            buyContainer = (ViewGroup) view.findViewById(ViewIds.buy_container);
            detailContainer = (ViewGroup) view.findViewById(ViewIds.detail_container);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) detailContainer.getLayoutParams();
            // The detail area's height is the screen height minus three dimension offsets. A 1920
            // px screen with offsets of 150, 120 and 30 gives 1620 px.
            layoutParams.height = AppUtils.getScreenHeight(getActivity()) - getResources().getDimensionPixelSize(DimenId.detail_offset_top) - getResources().getDimensionPixelSize(DimenId.detail_offset_bottom) - getResources().getDimensionPixelSize(DimenId.detail_offset_extra);
            detailContainer.setLayoutParams(layoutParams);
            // The three requests run independently, and their results may arrive in any order.
            requestDetail();
            requestRecommendList();
            requestCompareInfo();
        }
    }
}
