/*
 * Activity that shows the url passed in the "linkurl" extra in a WebView with a close button. Back
 * presses step through the page history first. Downloads started from the page go through a bound
 * DownloadService, and all cookies are removed when the activity is destroyed.
 */
package com.renvozo.facefactory.push;

import android.app.Activity;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.renvozo.facefactory.R;
import com.renvozo.util.net.DownloadService;

public class WebviewActivity extends Activity {

	private Button closeButton;
	/**
	 * Static, so notification ids keep increasing across activity instances within the process.
	 */
	private static int notificationCounter = 0;

	public static String linkUrlExtra = "linkurl";

	public WebView webView;

	public Intent downloadIntent;
	Resources resources;

	String packageName;
	boolean paused;

	public String savePath = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Must come before setContentView, because window features cannot be requested afterwards.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		
		resources = getResources();
		packageName = getPackageName();
		setContentView(R.layout.push_webview);
		closeButton = (Button) findViewById(R.id.push_webview_close_btn);
		closeButton.setOnClickListener(new CloseClickListener(this));

		// Downloads go to the download folder at the root of external storage.
		savePath = Environment.getExternalStorageDirectory()
				+ "/download/";
		webView = (WebView) findViewById(R.id.push_webview);
		webView.setWebViewClient(webViewClient);
		webView.setDownloadListener(new WebviewDownloadListener(this));

		String url = null;
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			url = bundle.getString(linkUrlExtra);
		}
		webView.loadUrl(url);

	}

	/**
	 * Field initializers run before onCreate, so this client and the service connection exist by
	 * the time onCreate uses them.
	 */
	WebViewClient webViewClient = new WebviewPageClient(this);

	@Override
	protected void onDestroy() {

		// Only startDownload sets downloadIntent, so a binding exists to release only after a
		// download has started.
		if (downloadIntent != null) {
			unbindService(serviceConnection);
		}

		CookieSyncManager.createInstance(getApplicationContext());
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeAllCookie();

		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while there is history; otherwise the activity handles it
		// normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {

			webView.goBack();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	final void startDownload(String url) {

		// Only one download binding is kept: the previous binding is released before the new one
		// is made.
		if (downloadIntent != null) {
			unbindService(serviceConnection);
		}
		downloadIntent = new Intent(this, DownloadService.class);
		downloadIntent.putExtra("url", url);
		downloadIntent.putExtra("notificationId",
				notificationCounter++);
		downloadIntent.putExtra("savePath", savePath);
		downloadIntent.putExtra("autoOpenDownloadedFile", true);

		bindService(downloadIntent, serviceConnection, BIND_AUTO_CREATE);

	}

	private ServiceConnection serviceConnection = new WebviewServiceConnection(
			this);

	@Override
	protected void onPause() {
		paused = true;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		paused = false;
	}

}
