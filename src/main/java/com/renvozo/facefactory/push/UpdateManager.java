/*
 * Process-wide entry point that decides whether to show an update prompt over the current
 * activity. checkUpdate reuses the JSON saved by the last fetch when that fetch is recent.
 * Otherwise it checks the network and starts an UpdateTask, which calls back into showPushDialog
 * through a UI-thread runnable. The activity is replaced on each getInstance call, and each entry
 * method first checks that it is present and not finishing.
 */
package com.renvozo.facefactory.push;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renvozo.ad.iconad.NetTools;
import com.renvozo.facefactory.dialog.LoadingDialog;
import com.renvozo.util.io.PrefsUtils;
import com.renvozo.util.log.Logger;
import com.renvozo.util.net.NetworkUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {
	private static UpdateManager instance;
	static String TAG = "push";
	/**
	 * Weak, so the singleton does not keep a finished activity alive; the task and the runnables
	 * read it at the moment they run.
	 */
	protected WeakReference activityRef = null;

	private UpdateManager(Activity activity) {
		activityRef = new WeakReference(activity);
	}

	private void setActivity(Activity activity) {
		activityRef = new WeakReference(activity);
	}

	/**
	 * The first call creates the instance; later calls keep it and only swap in the new activity.
	 */
	public synchronized static UpdateManager getInstance(Activity activity) {
		if (instance == null) {
			instance = new UpdateManager(activity);
		} else {
			instance.setActivity(activity);
		}
		return instance;
	}

	public static String sinaDefaultTextKey = "SPKEY_SINA_DEFAULT_TEXT";
	public static  String qzoneDefaultTextKey = "SPKEY_QZONE_DEFAULT_TEXT";

	public static void saveShareData(JSONObject shareData) {
		Logger.debug(TAG, "shareData=" + shareData);

		// A null or empty share object clears both stored texts. A missing key in a non-empty
		// object stores the empty string, since optString returns "" for it.
		if (shareData != null&&shareData.length()>0) {
			String sina = shareData.optString("sina");
			PrefsUtils.putString(sinaDefaultTextKey, sina);

			String qzone = shareData.optString("qzone");
			PrefsUtils.putString(qzoneDefaultTextKey, qzone);
			
			Logger.debug(TAG, " sina="+sina+" qzone="+qzone);
		}else{
			PrefsUtils.putString(sinaDefaultTextKey, "");
			PrefsUtils.putString(qzoneDefaultTextKey, "");
		}

	}

	/**
	 * Returns null for a null object. id is always 0 and openType always 3, so confirming
	 * downloads the url; the two labels fill the confirm and cancel buttons.
	 */
	static UpdateData parseUpdateData(JSONObject data) {
		UpdateData data2 = null;
		if (data == null) {
			return data2;
		}

		data2 = new UpdateData();
		data2.id = 0;
		data2.updateType = data.optInt("updatetype");
		data2.version = data.optString("version");
		data2.title = data.optString("title");
		data2.subtitle = data.optString("subtitle");
		data2.content = data.optString("content");
		data2.url = data.optString("url");
		data2.btnTextList = new ArrayList(2);
		data2.btnTextList.add("下载");
		data2.btnTextList.add("取消");

		data2.openType = 3;

		return data2;
	}

	public void showPushDialog(UpdateData pushData, int type) {
		if (this.activityRef == null
				|| this.activityRef.get() == null
				|| ((Activity)activityRef.get()).isFinishing()) {
			Logger.error("push failed:param context is empty Or context is finish");
			return;
		}

		if (pushData != null) {
			new PushDialog((Context) this.activityRef.get(), pushData, new StatDialogListener(this, type)).show();
			PushPrefs.recordPushedId((Context) this.activityRef.get(), pushData);
			// With id 0 from parseUpdateData, this stores the shown version as the max version
			// code, which checkUpdate later compares with the installed code.
			if (pushData.id <= 0 && !TextUtils.isEmpty(pushData.version))
				PushPrefs.saveMaxVersionCode((Context) this.activityRef.get(), Integer
						.parseInt(pushData.version));
		} else {
			Logger.error("on showPushDialog dialog is empty~!");
		}
	}

	public void checkUpdate(final boolean isTest) {
		if (this.activityRef == null
				|| this.activityRef.get() == null
				|| ((Activity)activityRef.get()).isFinishing()) {
			Logger.error("push failed:param context is empty Or context is finish");
			return;
		}
		
		// The throttle check always uses the normal 10000 ms gap; isTest only picks the URL
		// further down.
		boolean needPush = PushPrefs.needPush((Context) this.activityRef.get(), false);

		if (!needPush) {
			int localVersionCode = PushPrefs.getVersionCode((Context) this.activityRef.get());
			int maxVersionCodeThisTime = PushPrefs.getMaxVersionCode((Context) this.activityRef.get());

			String json = PushPrefs.getUpdateJson((Context) this.activityRef.get());
			// For example, installed code 5 with a saved max of 7 re-shows the dialog from the
			// cached JSON without a request. A saved max of 5 or less calls setStateFour instead.
			if (maxVersionCodeThisTime > localVersionCode && !TextUtils.isEmpty(json) && !"".equals(json))
				try {
					UpdateData pushData = parseUpdateData(
							new JSONObject(json).optJSONObject("updatedata"));
					if (pushData != null)
						this.showPushDialog(pushData, 2);
				} catch (JSONException e) {
					Logger.printException(e);
				}
			else {
				new LoadingDialog((Context) this.activityRef.get(),null).setStateFour();
			}
			return;
		}
		int result = NetTools.checkNetConnection((Context) this.activityRef.get());
		// Network states other than 1 and -5 show an error and skip the fetch.
		if ((result != 1) && (result != -5)) {
			try {
				NetworkUtils.showNetError((Activity) this.activityRef.get(), result);
			} catch (Exception e) {
				Logger.printException(e);
			}
			return;
		}
		
		String jsonUrl = null;
		if (isTest)
			jsonUrl = UpdateTask.URL_ATQGC_TEST;
		else
			jsonUrl = UpdateTask.URL_ATQGC;

		new UpdateTask(this, (Context) this.activityRef.get(), false, "正在检查更新,请稍后...",
				jsonUrl).startTask();

	}
}
