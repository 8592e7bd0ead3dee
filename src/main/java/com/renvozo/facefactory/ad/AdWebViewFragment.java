/*
 * Shows an ad page in a WebView. For activity-type ads, it also downloads a zipped material
 * package, unzips it under the app's external "ad" directory and opens MakeFaceActivity with that
 * path. newInstance stores the ad, showContent and callBack as arguments, and onCreate reads them
 * back. onCreateView then wires the WebView to AdWebViewClient and AdDownloadListener and loads
 * the ad URL when showContent is set. The package download runs asynchronously through HttpFactory
 * with a MaterialDownloadCallback. That callback shares the downloading, downloadSessionId and
 * downloadCancelled fields with cancelDownload under the fragment's monitor. Toasts and retry
 * dialogs are posted through handler, and a retry that arrives while the fragment is paused waits
 * for onResume.
 */
package com.renvozo.facefactory.ad;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.renvozo.ad.iconad.Ad;
import com.renvozo.ad.iconad.Function;
import com.renvozo.ad.iconad.NetTools;
import com.renvozo.facefactory.MakeFaceActivity;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.facefactory.support.MediaFileUtils;
import com.renvozo.facefactory.support.StatisticsReporter;
import com.renvozo.facefactory.support.ZipUtils;
import com.renvozo.library.net.HttpFactory;
import com.renvozo.library.net.HttpUtil;
import com.renvozo.util.io.PrefsUtils;
import com.renvozo.util.log.DebugLog;
import com.renvozo.util.log.Logger;
import com.renvozo.util.net.NetworkUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class AdWebViewFragment extends Fragment implements View.OnClickListener, OnLinkActionListener {

	public AdWebView mWebView;
	WebViewClient wc = new AdWebViewClient(this);

	Dialog dialog;

	public Intent downloadIntent;

	/**
	 * Static counter shared by every instance. Each download service start takes the next value,
	 * so each download gets its own notification id.
	 */
	private static int notificationId = 0;

	boolean callBack;
	/**
	 * Static, so all instances share it. onAttach sets it to the attaching activity, and onDetach
	 * clears it only while it still points to this fragment's activity.
	 */
	static AdActionListener adListener = null;
	private boolean showContent;

	private ViewGroup functionContainer;
	private Button firstButton, secondButton, thirdButton;

	/**
	 * Set when a load error replaced the page with the bundled error page. handleBackPressed then
	 * stops navigating WebView history.
	 */
	protected boolean loadFailed;

	Ad ad = null;
	/**
	 * Follows onPause and onResume. While it is true, the loading dialog is not shown and
	 * download-error retries are deferred.
	 */
	boolean paused;
	private Uri imageCaptureUri = null;
	/**
	 * Records a download error that arrived while paused, so that onResume can show the retry
	 * dialog.
	 */
	private boolean pendingResume = false;

	private ServiceConnection serviceConnection = new AdServiceConnection(this);

	/**
	 * Same message code that AdHandler handles.
	 */
	private final int dismissMessageWhat = 10;
	Handler handler = new AdHandler(this);

	ProgressDialog progressDialog;
	/**
	 * downloading blocks a second concurrent material download. downloadSessionId stays -1 until
	 * onConnected reports a session, and the callbacks ignore any other id.
	 */
	boolean downloading = false;

	int downloadSessionId = -1;
	boolean downloadCancelled = false;

	public String savePath = null;

	private String materialUrl;

	/**
	 * Default names, used until resolveMaterialUrl derives both from the package URL.
	 */
	private String zipFileName = "adMaterial.zip";
	private String unzippedFileName = "adMaterial";

	/**
	 * Values go into the arguments Bundle so the fragment can rebuild them in onCreate after being
	 * recreated.
	 */
	public static AdWebViewFragment newInstance(Ad ad, boolean showContent,
			boolean callBack) {
		AdWebViewFragment adWebViewFragment = new AdWebViewFragment();
		Bundle args = new Bundle();
		args.putBoolean("showContent", showContent);
		args.putBoolean("callBack", callBack);
		args.putSerializable("ad", ad);

		adWebViewFragment.setArguments(args);
		return adWebViewFragment;
	}

	private void checkNetwork(final Function fun) {
		if (fun != null && getActivity() != null) {
			 if(NetTools.checkNetConnection(getActivity()) != 1) {
			 }
		}
	}

	/**
	 * Does nothing when the zip path is empty or the file does not exist. This also covers
	 * getZipFilePath returning null when the directory could not be made.
	 */
	final void unzipMaterial(String zipPath, String unzipPath) {
		if (!TextUtils.isEmpty(zipPath) && MediaFileUtils.fileExists(zipPath)) {
			Logger.debug("adwebview", "unZipMaterialPackage: start");
			ZipUtils util = new ZipUtils();
			ZipUtils.unzipFile(zipPath, unzipPath);
			Logger.debug("adwebview", "unZipMaterialPackage: after");
		}
	}

	/**
	 * Each call starts the service with a fresh intent carrying the next notification id,
	 * savePath, and autoOpenDownloadedFile set to true. Nothing happens without an activity.
	 */
	final void startDownloadService(String url) {
		if (getActivity() != null) {
			downloadIntent = new Intent(getActivity(), com.renvozo.util.net.DownloadService.class);
			downloadIntent.putExtra("url", url);
			downloadIntent.putExtra("notificationId", notificationId++);
			downloadIntent.putExtra("savePath", savePath);
			downloadIntent.putExtra("autoOpenDownloadedFile", true);
			getActivity().startService(downloadIntent);
		}
	}

	/**
	 * Does nothing without network. The dialog is built once and reused, and both its cancel
	 * button and back-key cancel lead to cancelDownload.
	 */
	private void downloadWithProgress(String url) {

		if (NetworkUtils.isNetworkAvailable(getActivity())) {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(getActivity());
				progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				progressDialog.setMessage("表情加载中....请稍后");
				progressDialog.setIndeterminate(false);
				progressDialog.setProgress(100);
				progressDialog.setCancelable(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
						getString(R.string.cancel),
						new ProgressButtonListener(this));
				progressDialog.setOnCancelListener(new ProgressCancelListener(
						this));
			}
			// Progress is reset to 0 for every new download. The flag is cleared by the callback
			// on error, cancel or finish, or by cancelDownload.
			if (!downloading) {
				progressDialog.setProgress(0);
				progressDialog.show();
				downloading = true;
				// The package is written to getZipFilePath, which needs the names that
				// resolveMaterialUrl set earlier.
				HttpFactory.getHttpGetUtil().asyncDownloadFile(getActivity(), url, getZipFilePath(), new MaterialDownloadCallback(this));
			} else {
				showToast("请稍等，表情正在加载中...");
			}
		}

	}

	/**
	 * Posts through handler so that callbacks arriving on other threads show the toast on the
	 * handler's thread.
	 */
	final void showToast(String message) {
		handler.post(new ToastTask(this, message));
	}

	/**
	 * Synchronized with the callback's flag updates. It acts only once per session, and only after
	 * onConnected has supplied a session id.
	 */
	final void cancelDownload() {
		synchronized (this) {
			if (downloadSessionId != -1 && !downloadCancelled) {
				Logger.debug("adwebview", "sessionId cancel:" + downloadSessionId);
				HttpUtil.cancelDownload(downloadSessionId);
				// 取消的时候无法获得取消事件的通知了,就让downloading等于false,标志着可以进行新的下载了.
				downloadSessionId = -1;
				downloadCancelled = true;
				downloading = false;
			}
		}
	}

	/**
	 * Shows the retry dialog now, or while paused leaves it for onResume to show.
	 */
	final void onDownloadError() {
		if (paused) {
			pendingResume = true;
		} else {
			showRetryDialog();
		}
	}

	private void showRetryDialog() {
		handler.post(new RetryDialogTask(this));
	}

	/**
	 * Throws if the zip name is empty, and returns null if the external "ad" directory cannot be
	 * created. Example: for a package URL ending in pack.zip, resolveMaterialUrl sets zipFileName
	 * to pack.zip, so this returns the app's external path for ad/pack.zip.
	 */
	final String getZipFilePath() {
		if (TextUtils.isEmpty(zipFileName)) {
			throw new IllegalStateException("fileNameBeforeZip is null");
		}
		String zipFilePath = null;
		String dir = "ad";
		if (MediaFileUtils.createExternalDir(getActivity(), dir)) {
			String relativePath = dir + File.separator + zipFileName;
			zipFilePath = MediaFileUtils.getExternalAppFilePath(getActivity(),
					relativePath);
		}
		return zipFilePath;
	}

	final String getUnzipPath() {
		if (TextUtils.isEmpty(unzippedFileName)) {
			throw new IllegalStateException("fileNameBeforeZip is null");
		}
		String unzipPath = null;
		String dir = "ad";
		if (MediaFileUtils.createExternalDir(getActivity(), dir)) {
			String relativePath = dir + File.separator + unzippedFileName;
			unzipPath = MediaFileUtils.getExternalAppFilePath(getActivity(),
					relativePath);
		}
		return unzipPath;
	}

	/**
	 * Returns the cached URL after the first success. That first call also sets zipFileName from
	 * the URL and unzippedFileName from its base name, and the two path getters rely on those
	 * names. Returns null when the ad has no package.
	 */
	private String resolveMaterialUrl() {
		if (!TextUtils.isEmpty(materialUrl)) {
			return materialUrl;
		} else if (ad != null && !TextUtils.isEmpty(ad.material_package)) {
			materialUrl = ad.material_package;
			String fileNameTemp = URLUtil.guessFileName(materialUrl, null, null);
			if (fileNameTemp == null) {
				fileNameTemp = unzippedFileName;
			}
			zipFileName = fileNameTemp;
			unzippedFileName = MediaFileUtils.getBaseName(zipFileName);
			Logger.debug("adwebview", " url=" + materialUrl + " fileNameBeforeZip="
					+ zipFileName + " fileNameAfterZip=" + unzippedFileName);

			return materialUrl;
		}
		return null;
	}

	/**
	 * Saves the unzip path and the ad id in preferences, then launches MakeFaceActivity with a
	 * fade transition. On the first camera run it adds CAMERA_CORRECT and clears the first-run
	 * flag. Later runs set KEY_NEED_DISPLAY_ANIM instead.
	 */
	final void openMakeFaceActivity() {
		String unzipPath = getUnzipPath();
		PrefsUtils.putString("EXTRA_AD_ACTIVITY_ZIP_PATH", unzipPath);

		PrefsUtils.putInt("EXTRA_AD_ACTIVITY_AD_ID", ad.id);

		Intent intent = new Intent(getActivity(), MakeFaceActivity.class);
		intent.putExtra("EXTRA_FROM", 17);
		intent.putExtra("EXTRA_CAMERA_FROM_AD_ACTIVITY", true);
		if (AppSettings.getInstance().isFirstRunCamera()) {
			AppSettings.getInstance().setFirstRunCamera(false);
			intent.putExtra("CAMERA_CORRECT", true);
		} else {
			PrefsUtils.putBoolean("KEY_NEED_DISPLAY_ANIM", true);
		}
		getActivity().startActivity(intent);

		getActivity().overridePendingTransition(android.R.anim.fade_in,
				android.R.anim.fade_out);
	}

	public String buildAdUrl(Ad ad) {
		String new_link_url;

		if (ad == null || getActivity() == null) {
			getActivity().finish();
			Toast.makeText(getActivity(),
					"无法打开详细页面，一定是我打开的方式不对！", Toast.LENGTH_LONG).show();
			return null;
		}

		// A non-network link is returned unchanged. A network link gets platform=android, and also
		// install=<isPackageInstalled result> when the ad names a package.
		if (!URLUtil.isNetworkUrl(ad.linkUrl)) {
			// 普通链接，不需要参数都要传的唯一值参数
			new_link_url = ad.linkUrl;
		} else {
			String sMac = AdUtils.getMacAddress2(getActivity());
			String sImei = AdUtils.getDeviceId2(getActivity());
			DebugLog.debug("adwebview", "mac" + sMac + " imei=" + sImei);

			new_link_url = AdUtils.appendQuery(ad.linkUrl, "platform="
					+ "android");

			if (!TextUtils.isEmpty(ad.packageName)) {
				new_link_url = AdUtils.appendQuery(new_link_url, "install="
						+ AdUtils.isPackageInstalled(getActivity(),
								ad.packageName));
			}

			// params joins m=<mac> and i=<imei>, each only if non-empty. With both present it is
			// m=<mac>&i=<imei>, and with only the IMEI it is i=<imei>. When neither is present, no
			// info parameter is added.
			String params = "";
			if (!TextUtils.isEmpty(sMac)) {
				// 需要参数可以自行添加
				params += "m=" + sMac;
			}

			if (!TextUtils.isEmpty(sImei)) {
				// 需要参数可以自行添加
				if (!TextUtils.isEmpty(params)) {
					params = params + "&i=" + sImei;
				} else {
					params = params + "i=" + sImei;
				}
			}

			if (!TextUtils.isEmpty(params)) {
				new_link_url = AdUtils.appendQuery(new_link_url, "info="
						+ AdUtils.signUrl(params));
			}
		}

		return new_link_url;
	}

	/**
	 * Loads only while the WebView has no URL yet, so a repeated call does not restart a page that
	 * is already loaded.
	 */
	public void loadAdContent() {
		if (mWebView != null && TextUtils.isEmpty(mWebView.getUrl())) {
			String loadUrl = buildAdUrl(ad);
			DebugLog.debug("adwebview", "showContent loadUrl=" + loadUrl + "-END-");
			if (!TextUtils.isEmpty(loadUrl)) {
				mWebView.loadUrl(loadUrl);
			}
		}
	}

	@Override
	public void onLinkAction(String linkTarget) {
		if (linkTarget.equals("material_activity")) {
			StatisticsReporter.recordEvent("22201201");
			MobclickAgent.onEvent(FaceFactoryApplication.getInstance(), "adactivity", ad.id+"");
			String url = resolveMaterialUrl();
			if (url != null) {
				try {
					String relativePath = "ad" + File.separator
							+ unzippedFileName;
					boolean exists = MediaFileUtils.existsExternalDir(
							getActivity(), relativePath);
					if (exists) {
						openMakeFaceActivity();
					} else {
						String dir = "ad";
						boolean success = MediaFileUtils.createExternalDir(
								getActivity(), dir);
						if (success && MediaFileUtils.isExternalStorageMounted()) {
							downloadWithProgress(materialUrl);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Logger.error("adwebview", "活动广告------存储卡不可用");
					showToast("存储卡不可用！");
				}

			}
		}
	}

	/**
	 * Goes back in WebView history unless a load error occurred. Otherwise it clears AdStorage and
	 * returns false, so the caller handles the back press.
	 */
	public boolean handleBackPressed() {
		if (mWebView.canGoBack() && !loadFailed) {
			mWebView.goBack();
			return true;
		} else {
			AdStorage.clear();
			return false;
		}
	}

	/**
	 * Unlike onLinkAction, it starts the download without checking for an existing unzipped
	 * folder.
	 */
	public void downloadMaterial() {
		String url = resolveMaterialUrl();
		downloadWithProgress(url);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// The host activity must implement AdActionListener. Otherwise attaching fails with a
			// ClassCastException.
			adListener = (AdActionListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ "must implement OnbtnSendClickListener");
		}
	}

	@Override
	public void onDetach() {
		if (adListener == getActivity()) {
			adListener = null;
		}
		super.onDetach();
	}

	@Override
	public void onClick(View v) {
		// first_btn hides itself and reveals up to two buttons, titled from the first two function
		// entries. second_btn and third_btn pass the matching entry to checkNetwork.
		switch (v.getId()) {
		case R.id.first_btn:
			v.setVisibility(View.GONE);
			if (ad.functionList.size() == 1) {
				secondButton.setVisibility(View.VISIBLE);
				secondButton.setText(ad.functionList.get(0).title);

			} else if (ad.functionList.size() > 1) {
				secondButton.setVisibility(View.VISIBLE);
				secondButton.setText(ad.functionList.get(0).title);
				thirdButton.setVisibility(View.VISIBLE);
				thirdButton.setText(ad.functionList.get(1).title);
			}
			break;
		case R.id.second_btn:
			checkNetwork(ad.functionList.get(0));
			break;
		case R.id.third_btn:
			checkNetwork(ad.functionList.get(1));
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// External storage download folder that startDownloadService passes to the service.
		savePath = Environment.getExternalStorageDirectory() + "/download/";
		Bundle bundle = this.getArguments();
		showContent = bundle.getBoolean("showContent", false);
		callBack = getArguments().getBoolean("callBack", false);
		ad = (Ad) getArguments().getSerializable("ad");

		// Restores the URI that onSaveInstanceState stored under the same key.
		if (savedInstanceState != null) {
			imageCaptureUri = savedInstanceState
					.getParcelable("camera image save uri");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.webview_fragment, container,
				false);
		this.functionContainer = (ViewGroup) view
				.findViewById(R.id.functionContainer);

		firstButton = (Button) view.findViewById(R.id.first_btn);
		firstButton.setOnClickListener(this);

		secondButton = (Button) view.findViewById(R.id.second_btn);
		secondButton.setOnClickListener(this);

		thirdButton = (Button) view.findViewById(R.id.third_btn);
		thirdButton.setOnClickListener(this);

		mWebView = (AdWebView) view.findViewById(R.id.ad_webview);
		mWebView.setWebViewClient(wc);
		mWebView.setDownloadListener(new AdDownloadListener(this));

		// The function buttons appear only for activity-type ads with at least one function entry.
		if (ad != null) {
			if (ad.isActivityType() && ad.functionList != null
					&& ad.functionList.size() > 0) {
				this.functionContainer.setVisibility(View.VISIBLE);
			} else {
				this.functionContainer.setVisibility(View.GONE);
			}
		}

		if (showContent) {
			loadAdContent();
		}

		return view;
	}


	@Override
	public void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		// Shows the retry dialog that onDownloadError deferred while the fragment was paused.
		if (pendingResume) {
			pendingResume = false;
			showRetryDialog();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (imageCaptureUri != null) {
			outState.putParcelable("camera image save uri", imageCaptureUri);
		}
	}

}
