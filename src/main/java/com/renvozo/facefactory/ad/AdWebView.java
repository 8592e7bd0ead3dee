package com.renvozo.facefactory.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The WebView of the ad page: scripts and DOM storage on, JS dialogs through AdWebChromeClient.
 */
public class AdWebView extends WebView {

	public AdWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		WebSettings settings = getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		setWebChromeClient(new AdWebChromeClient(this));
	}
}
