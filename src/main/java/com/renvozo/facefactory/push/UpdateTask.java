/*
 * Fetches the update JSON from a fixed URL and posts one runnable to the activity's UI thread for
 * the result, unless parsing fails. An empty body closes the loading state and the network-error
 * marker shows an error. A real body is saved with the current time before it is parsed. The
 * parsed version is compared with the installed version code to choose between showing the dialog
 * and recording the version.
 */
package com.renvozo.facefactory.push;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renvozo.util.log.Logger;
import com.renvozo.util.net.ErrorMessages;
import com.renvozo.util.net.HttpClient;
import com.renvozo.util.widget.ProgressTask;

import org.json.JSONException;
import org.json.JSONObject;

class UpdateTask extends ProgressTask {
	final UpdateManager manager;
	/**
	 * needCancelButton and taskInfo go to the ProgressTask base; url2 is the JSON address to
	 * fetch.
	 */
	UpdateTask(UpdateManager upM, Context context, boolean needCancelButton, String taskInfo, String url2) {
		super(context, needCancelButton, taskInfo);
		manager = upM;
		url = url2;
	}
	
	
	public static final String URL_ATQGC_TEST = "http://update-test.example/push/abqgc_test.json";
	public static final String URL_ATQGC = "http://update.example/push/abqgc.json";

	final String url;

	@Override
	public void doTask() {

		String jsonStr =HttpClient.getInstance().fetchString(url,null,null);
				Logger.debug("gwtest", "jsonStr:" +jsonStr);
				if (!TextUtils.isEmpty(jsonStr)) {
					try {
						if (ErrorMessages.errorCheckNetwork.equals(jsonStr)) {
							((Activity) manager.activityRef.get()).runOnUiThread(new NetErrorRunnable(this));

						} else {

							// The JSON and time are saved before parsing, so a body that fails to
							// parse still counts as the latest fetch for the throttle.
							PushPrefs.saveUpdateJson((Context) manager.activityRef.get(), jsonStr);
							PushPrefs.saveUpdateTime((Context) manager.activityRef.get());
							JSONObject data = new JSONObject(jsonStr);

							JSONObject updateJsonData = data.optJSONObject("updatedata");
							JSONObject shareJsonData = data.optJSONObject("sharedata");

							UpdateManager.saveShareData(shareJsonData);

							final UpdateData updateData = UpdateManager.parseUpdateData(updateJsonData);
							
							if (updateData != null) {
								int netVersionCode = Integer.parseInt(updateData.version);
								int localVersionCode = PushPrefs.getVersionCode((Context) manager.activityRef.get());
								Logger.debug(UpdateManager.TAG,"updateData.version="+updateData.version+" localVersionCode="+localVersionCode+" updateData.updateType="+updateData.updateType);
								// For example, remote version "12" against installed 10 shows the
								// dialog. A remote version of "10" or lower stores the remote
								// version as the max instead.
								if (netVersionCode >localVersionCode)
								{
									((Activity) manager.activityRef.get()).runOnUiThread(new ShowUpdateRunnable(this,updateData));

								} else {
									((Activity) manager.activityRef.get()).runOnUiThread(new ApplyUpdateRunnable(this,updateData));

								}
							} else {
								((Activity) manager.activityRef.get()).runOnUiThread(new NoUpdateRunnable(this));

							}

						}
					} catch (JSONException e) {
						// On a parse error, nothing is posted to the UI thread.
						Logger.printException(e);
					} catch (NumberFormatException e) {
						Logger.printException(e);
					}

				} else {
					((Activity) manager.activityRef.get()).runOnUiThread(new CloseLoadingRunnable(this));

				}
	}

}
