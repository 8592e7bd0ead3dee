package com.elvevik.gou.application;

import android.app.Application;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.elvevik.gou.daemon.DaemonStarter;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.util.AppUtils;
import com.tendcloud.tenddata.TCAgent;

import org.json.JSONObject;

public class ElveVikApplication extends CrashApplication {
	private static final String WEBCORE = "WebViewCoreThread";
	public static final String ACTION_EXIT_APP = "com.elvevik.koudai.exit_app";
	private static LocalBroadcastManager mLocalBroadcatManager;
	private static Logger logger = LoggerFactory.getLogger();
	private String mPackageName;



	public static void exitApp() {
		if (mLocalBroadcatManager == null) {
			mLocalBroadcatManager = LocalBroadcastManager.getInstance(AppUtils.getContext());
		}
		Intent intent = new Intent();
		intent.setAction(ACTION_EXIT_APP);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		mLocalBroadcatManager.sendBroadcast(intent);
	}

	public static LocalBroadcastManager getLocalBroadcastManager() {
		if (mLocalBroadcatManager == null) {
			mLocalBroadcatManager = LocalBroadcastManager.getInstance(AppUtils.getContext());
		}
		return mLocalBroadcatManager;
	}

	private void initCustomerPackageName() {
		try {
			String appdataCfg = AppUtils.getConfig(AppUtils.getContext(), "appdata_config");
			if (!TextUtils.isEmpty(appdataCfg)) {
				JSONObject object = new JSONObject(appdataCfg);
				mPackageName = object.optString("package");
			}
		} catch (Exception e) {
		}
	}

	public static void setApplication(Application application) {
		AppUtils.init(application);
		TCAgent.init(application);
		
		DaemonStarter.start();

		logger.debug("init elvevik application");
	}

	@Override
	public String getPackageName() {
		String packageName = null;
		// WebView内核线程返回配置的包名
		if (WEBCORE.equalsIgnoreCase(Thread.currentThread().getName()) && !TextUtils.isEmpty(mPackageName)) {
			logger.debug("customer package name：" + mPackageName);
			packageName = mPackageName;
		} else {
			packageName = super.getPackageName();
		}
		return packageName;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppUtils.init(this);
		TCAgent.init(this);

		initCustomerPackageName();
	}
}
