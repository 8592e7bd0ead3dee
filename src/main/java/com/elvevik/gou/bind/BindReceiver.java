package com.elvevik.gou.bind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.elvevik.gou.application.ElveVikApplication;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.util.ApkUtil;
import com.elvevik.gou.util.AppUtils;
import com.elvevik.gou.util.PrefUtil;
import com.igexin.slavesdk.MessageManager;

import java.io.File;

public class BindReceiver extends BroadcastReceiver {
	private static Logger logger = LoggerFactory.getLogger();

	private long randomDelay() {
		return (int) (3 * 1000 * Math.random());
	}
	
	void handleAppInstalled(Context context) {
		if (hasReportedByOther("add_report")) {
			logger.debug("received app install，but reported by other");
		} else {
			LoggerFactory.logEvent(context, StringIds.bindInstalled);
			PrefUtil.putBoolean("add_report", true);
			logger.debug("received app install");
		}
	}

	private boolean hasReportedByOther(String key) {
		boolean hasReport = false;
		try {
			final Context context = AppUtils.getContext();
			ProviderInfo provider = AppUtils.findProvider(context, "com.elvevik.gou.permission.readsetting", "bind." + context.getPackageName());
			if (provider != null && !TextUtils.isEmpty(provider.authority)) {
				Uri contentUri = Uri.parse("content://" + provider.authority + "/preference");
				Cursor cursor = context.getContentResolver().query(contentUri, new String[] { "value" }, "name='" + key + "'", null, null);
				if (cursor != null) {
					if (cursor.moveToNext()) {
						String value = cursor.getString(0);
						hasReport = Boolean.parseBoolean(value);
						logger.debug("has report by other：" + hasReport);
					}
					cursor.close();
				}
			}
		} catch (Exception e) {
		}
		return hasReport;
	}

	final void handleAppRemoved(Context context) {
		if (hasReportedByOther("remove_report")) {
			logger.debug("received app unstall，but reported by other");
		} else {
			LoggerFactory.logEvent(context, StringIds.bindRemoved);
			PrefUtil.putBoolean("remove_report", true);
			logger.debug("received app unstall");
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		String dataString = intent.getDataString();
		if (action.equals(Intent.ACTION_PACKAGE_ADDED) && !TextUtils.isEmpty(dataString) && dataString.indexOf("com.elvevik.gou") != -1 && !"com.elvevik.gou".equals(context.getPackageName())) {
			BindUtil.deleteBindShortCut(context);
			
			MessageManager.getInstance().stopService(AppUtils.getContext());
			
			if (BuildFlavor.shouldExitApp()) {
				ElveVikApplication.exitApp();
			}
			
			new Handler().postDelayed(new AppInstalledTask(this, context), randomDelay());
			logger.debug("bind app has installed");
		} else if (action.equals(Intent.ACTION_PACKAGE_REMOVED) && !TextUtils.isEmpty(dataString) && dataString.indexOf("com.elvevik.gou") != -1 && !"com.elvevik.gou".equals(context.getPackageName())) {
			new Handler().postDelayed(new AppRemovedTask(this, context), randomDelay());
		} else if (action.equals("com.elvevik.bind.install")) {
			String path = intent.getStringExtra("filePath");
			if (!TextUtils.isEmpty(path)) {
				File file = new File(path);
				if (file.exists()) {
					ApkUtil.install(file);
				}
			}
		}
	}
}
