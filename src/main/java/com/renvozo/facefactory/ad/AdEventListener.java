/*
 * Gives the ad library's receive listener its config URLs and handles its callbacks. The ad JSON
 * URL and the area URL switch between live and test hosts by AppConfig.isTestMode. A shown ad is
 * reported through AdAnalytics, and a click is recorded in two places. Opening an ad either shows
 * a network error or starts AdWebviewActivity with the ad. When the network error path runs, the
 * stored context must be an Activity, because it is cast for NetworkUtils.
 */
package com.renvozo.facefactory.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.URLUtil;

import com.renvozo.ad.iconad.Ad;
import com.renvozo.ad.iconad.AdReceiveListener;
import com.renvozo.ad.iconad.NetTools;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.support.StatisticsReporter;
import com.renvozo.util.app.BaseApplication;
import com.renvozo.util.net.NetworkUtils;

public class AdEventListener extends AdReceiveListener {

	private static String AREA_DATA_URL = "http://ads.example/getarea_data.php?apptype=7&system=1";

	Context context = null;

	public AdEventListener(Context ctx) {
		super();
		this.context = ctx;
	}

	@Override
	public String onGetAdJsonUrl() {
		boolean isSettingsOn = AppConfig
				.isTestMode(BaseApplication.getInstance().getResources());
		if (!isSettingsOn) {
			return "http://ads.example/ad/androidbqgc.json";
		} else {
			return "http://ads-test.example/ad/androidbqgc_test.json";
		}

	}

	@Override
	public void onSuccess(Ad ad) {
		AdAnalytics.reportShow(context, ad);

	}

	@Override
	public void onFailed() {

	}

	@Override
	public void onHasntNewAd() {

	}

	@Override
	public void onAtMaxNum(int arg0) {

	}

	@Override
	public void onClickAd(Ad ad) {
		StatisticsReporter.recordEvent("22205");
		AdAnalytics.reportEnter(context, ad);

	}

	@Override
	public void onSlideAd(int arg0) {

	}

	@Override
	public String onGetAreaAdJsonUrl() {
		boolean isSettingsOn = AppConfig
				.isTestMode(BaseApplication.getInstance().getResources());
		// AREA_DATA_URL already has a query string, so parameters are appended with &. For
		// example, test mode on and version code 25 add &debug=1&version=25.
		StringBuilder builder = new StringBuilder(AREA_DATA_URL);
		int versionCode = AppConfig.getInstance().getVersionCode();
		builder.append("&debug=" + (isSettingsOn ? 1 : 0)); // 0正式，1测试
		builder.append("&version=" + versionCode);
		return builder.toString();
	}

	@Override
	public String onGetAppChannelId() {
		return AppConfig.getAppName(BaseApplication.getInstance()
				.getResources());
	}

	@Override
	public void onException(Exception e) {

	}

	@Override
	public void onOpenWithWebview(Ad ad) {

		// An ad with a null or empty link opens nothing.
		if (ad.linkUrl == null || ad.linkUrl.equalsIgnoreCase("")){
			return;
		}

		int status = NetTools.checkNetConnection(context);
		// The error is shown only when the status is neither 1 nor -5 and the link is a network
		// URL. Every other case opens the webview page, including a non-network link with no
		// connection.
		if (status != 1 && status != -5 && URLUtil.isNetworkUrl(ad.linkUrl)) {
			NetworkUtils.showNetworkError((Activity) context, status, false);
		} else {
			Intent iKouDai = new Intent(context, AdWebviewActivity.class);
			Bundle bundle = new Bundle();
			// The ad is stored under key mtAd, which is the key AdWebviewActivity.onCreate reads
			// it back from; Ad must be Serializable for this to work.
			bundle.putSerializable("mtAd", ad);
			iKouDai.putExtras(bundle);
			context.startActivity(iKouDai);
		}
	}

}
