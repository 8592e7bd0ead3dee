/*
 * Hosts a WebView that loads a product's buy page, plus a chat button that reaches the seller
 * through an external chat app. onViewCreated configures the WebView with JavaScript, DOM storage,
 * a "handler" bridge, custom clients and a touch listener. It then calls loadBuyUrl, which builds
 * the page address from the "buyurl" argument plus app-wide query parameters. The chat path starts
 * a login screen for a result when no user is stored, and onActivityResult retries the chat after
 * an OK result. When no app can take the chat intent, a dialog offers to install or download a
 * plugin APK. The client, bridge, touch-listener and runnable objects all receive this fragment in
 * their constructors.
 */
package com.elvevik.gou.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elvevik.gou.TaobaoLoginActivity;
import com.elvevik.gou.image.ApkNameUtil;
import com.elvevik.gou.bind.DrawableIds;
import com.elvevik.gou.bind.LayoutIds;
import com.elvevik.gou.bind.StringIds;
import com.elvevik.gou.bind.ViewIds;
import com.elvevik.gou.dialog.DialogBuilder;
import com.elvevik.gou.data.PlatformInfo;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.account.AccountManager;
import com.elvevik.gou.util.ApkUtil;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.util.DownloadHelper;
import com.elvevik.gou.util.ErrorLogUploader;
import com.elvevik.gou.util.PrefUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TaoBaoBuyFragment extends BaseFragment implements View.OnClickListener{

	WebView webView=null;
	private String buyUrl=null;
	private int state=0; 
	PlatformInfo taskCounter = new PlatformInfo(0);
	private WebViewClient webViewClient=new BuyWebViewClient(this);
	private WebChromeClient webChromeClient=new BuyWebChromeClient(this);
	private View buyButton;
	/**
	 * Recipient sent to the chat app as "to_user"; it is package-private, so other classes in this
	 * package can set it.
	 */
	String toUser;
	volatile String pageHost;
	
	/**
	 * Builds a fresh one-entry map on every call, from a host name to the IP address that
	 * loadWithHostMapping puts in its place.
	 */
	private Map<String, String> getHostMap() {
		Map<String, String> hostMap = new HashMap<String, String>();
		if (hostMap == null || hostMap.size() == 0) {
			hostMap.put("s.click.taobao.com", "110.75.70.27");
		}

		return hostMap;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.taobaoBuy,
				container, false);
	}

	
	
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	 // The request code is not checked, so any OK result reopens the chat flow, including one
    	 // from the login screen started with code 0.
    	 if (resultCode == Activity.RESULT_OK) {
             openTaobaoChat();
        }
    }
    
    /**
     * Takes the "taobao_login" field of the JSON config entry "taobaoshortcut_url". A missing
     * entry, malformed JSON or an empty field all fall back to the fixed mobile login page.
     */
    private String getLoginUrl() {
    	String loginUrl = "";
        try {
            String json = AppUtils.getConfig(AppUtils.getContext(), "taobaoshortcut_url");
            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                loginUrl = jsonObject.optString("taobao_login");
            }
        } catch (Exception e) {
            // do nothing
        }
        if (TextUtils.isEmpty(loginUrl)) {
            loginUrl = "http://login.m.taobao.com/login.htm";
        }
        return loginUrl;
    }
    
    /**
     * With no stored user id, opens the login screen and waits for its result. Otherwise it fills
     * a chat intent with the user, recipient and item, and starts it if some app can handle it; if
     * not, it shows the install prompt. A null chat intent ends the call without any feedback.
     */
    private void openTaobaoChat() {
        if (TextUtils.isEmpty(AccountManager.getUserId())) {
            Intent intent = new Intent(getActivity(), TaobaoLoginActivity.class);
            intent.putExtra("url", getLoginUrl());
            intent.putExtra("title", "手机淘宝登录");
            startActivityForResult(intent, 0);
        } else {
        	
            Intent intent = AppUtils.getChatIntent();
            boolean installed = false;
            if (intent != null) {
                intent.putExtra("caller","tbclient");
                intent.putExtra("userid", AccountManager.getUserId());
                intent.putExtra("to_user",toUser);
                intent.putExtra("action_name", "action_startChat");
                // Every "taobao" substring is dropped from the item id, e.g. "taobao12345" becomes
                // "12345". An id that is empty after this is left off the intent.
                String babyID = getArguments().getString("babyID");
                if (!TextUtils.isEmpty(babyID)) {
                	babyID = babyID.replaceAll("taobao", "");
                }
                if (!TextUtils.isEmpty(babyID)) {
                	intent.putExtra("itemid", babyID);
                }
                installed = AppUtils.isIntentAvailable(AppUtils.getContext(), intent);
                if (!installed) {
                    showInstallPrompt();
                } else {
                    startActivity(intent);
                    LoggerFactory.logEvent(AppUtils.getContext(), StringIds.chatEvent);
                }
            }


        }
    }
    
    /**
     * The message and positive button say install when the APK is already downloaded and download
     * otherwise. No dialog appears without a plugin URL.
     */
    private void showInstallPrompt() {
        String url = AppUtils.getPluginApkUrl();
        if (!TextUtils.isEmpty(url)){
            boolean exist = ApkUtil.isApkDownloaded(url);
            String message = exist ? "亲，为了更好地与卖家联系，需要安装手机旺旺通讯插件，是否安装？" : "亲，为了更好地与卖家联系，需要安装手机旺旺通讯插件，是否下载？";
            DialogBuilder dialog = new DialogBuilder(getActivity());
            dialog.setTitle("提示");
            dialog.setIcon(DrawableIds.dialogIcon);
            dialog.setMessage(message);
            dialog.setNegativeButton("取消", null);
            dialog.setPositiveButton(exist ? "安装" : "下载", new InstallDialogListener(this));
            dialog.create().show();
        }
    }

	/**
	 * Runs the script text stored under the "local_js" preference in the page, then calls its
	 * maslino_call_tab function with s. Nothing happens when no script is stored or the view is
	 * null, and any exception is swallowed.
	 */
	private void bindJs(WebView loginWebView, String s) {
		try{
			String local_js_name = PrefUtil.getString("local_js","");
			if(local_js_name == null || "".equals(local_js_name)){ 
			}else{
	 			if(loginWebView != null){
	 				loginWebView.loadUrl("javascript: "+local_js_name);
		 			loginWebView.loadUrl("javascript: maslino_call_tab('"+s+"')");
	 			}
	 		}
			
			
		}catch(Exception e){
			
		}
			
	}
	
	
	final void loadWithHostMapping(WebView v,String urlStr){
		boolean loadWithIp =  !TextUtils.isEmpty(urlStr)&&AppUtils.shouldUseIpHost(AppUtils.getContext());
		if(loadWithIp){
			try{
			Map<String, String> map = getHostMap();
			if(map != null && map.size() > 0){
				Uri u = Uri.parse(urlStr);
				String srcHost = u.getHost();
				String ip =  map.get(srcHost);
				if(TextUtils.isEmpty(ip) || v == null) return;
				String ipUrl = urlStr.replaceAll(srcHost, ip);
				// Clears the old content before the rewritten URL is loaded.
				v.clearView();
				v.loadUrl(ipUrl);
			}
				
			}catch(Exception e ){
				
			}
		}
	}
	
	/**
	 * Installs the downloaded plugin from <storage root>/sampleshop/apk/<name>.apk, where
	 * ApkNameUtil derives the name from the URL. If isApkDownloaded reports the APK but that file
	 * is missing, the method returns without installing or downloading. When the APK is not
	 * downloaded, it starts a download with a progress title.
	 */
	final void downloadOrInstallPlugin() {
		String apkUrl = AppUtils.getPluginApkUrl();

		if (!TextUtils.isEmpty(apkUrl)) {
			boolean isExist = ApkUtil.isApkDownloaded(apkUrl);
			if(isExist){
				
				String storageDirectory = ErrorLogUploader.getStorageRoot();
				storageDirectory += File.separator + "sampleshop" + File.separator
						+ "apk";

				String pathName = storageDirectory
						+ File.separator
						+ ApkNameUtil.getFileName(apkUrl)
						+ ".apk";
				
				File apkfile = new File(pathName);
				if(apkfile.exists()){
					ApkUtil.install(apkfile);
				}
				return;
				
			}
			DownloadHelper.download(getActivity(), apkUrl, "正在下载手机旺旺通讯插件");
		}
	}
	
	

		
	private void loadBuyUrl(){
		buyUrl = getArguments().getString("buyurl");
		if(TextUtils.isEmpty(buyUrl)){
			LOG.error("taobao url is null");
			return;
		}
		if(!buyUrl.startsWith("http"))
			buyUrl = "http://"+buyUrl;
		
		if(buyUrl.indexOf("?") < 0){
			buyUrl = buyUrl+"?";
		}
				
		if(!buyUrl.endsWith("?")){
			buyUrl = buyUrl+"&";
		}
		    	
        buyUrl += AppUtils.getUrlParams(AppUtils.getContext());
		webView.loadUrl(buyUrl);
	}
	
	
	/**
	 * Stops and destroys the WebView before the fragment is torn down. It is first detached by
	 * clearing every child of its parent, which also removes any sibling views.
	 */
	public void onDestroy() {
		if(webView != null){
			webView.stopLoading();
			((ViewGroup)webView.getParent()).removeAllViews();
			webView.removeAllViews();
			webView.destroy();
		}
		
		super.onDestroy();
	}



	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The WebView has to be found and configured before loadBuyUrl runs, because that method
		// loads straight into it.
		webView = (WebView)view.findViewById(ViewIds.webView);
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(webChromeClient);
		
		WebSettings settings=webView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setJavaScriptEnabled(true); // 打开网页Js执行权限
		settings.setDomStorageEnabled(true);
		settings.setAppCacheMaxSize(8*1024*1024); // 设置缓冲大小，我们设置的是8M
		// Exposes JsBridge to page scripts as window.handler; sendPageHtml reaches transferData
		// through that name.
		webView.addJavascriptInterface(new JsBridge(this), "handler");
		
		webView.setOnTouchListener(new BuyTouchListener(this));
		loadBuyUrl();
		
		buyButton = view.findViewById(ViewIds.chatButton);
		buyButton.setOnClickListener(this);
	}


	public void onClick(View v) {
		int id = v.getId();
		if(id == ViewIds.chatButton){
			openTaobaoChat();
		}
		
	}
	
	
	
	
    /**
     * Runs a script in the page that passes the type string and the body's HTML to the bridge
     * registered as "handler". Errors are swallowed.
     */
    final void sendPageHtml(WebView view, String type) {
    	if(view == null) return;
    	try{
    		view.loadUrl("javascript:window.handler.transferData('"+type+"',document.body.innerHTML);");
    	}catch(Exception e){
    		
    	}
    }
    
    /**
     * Schedules a DelayedLoadRunnable for the given view and URL to run 3000 ms (3 s) later
     * through AppUtils.postDelayed.
     */
    final void postDelayedLoad(WebView v, String urlString) {
		AppUtils.postDelayed(new DelayedLoadRunnable(this, v,
				urlString), 3000L);
    }

	
}
