/*
 * Handles the dialog's confirm button by acting on the dialog's UpdateData. It notifies the
 * listener first, rejects an empty url with a toast, and otherwise picks an action from openType.
 * Type 1 opens the url in WebviewActivity, type 3 starts a DownloadService download, and any other
 * type hands the url to the system with ACTION_VIEW. The dialog is dismissed only after an action
 * has started, so it stays open on a network error.
 */
package com.renvozo.facefactory.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.Toast;

import com.renvozo.util.log.Logger;
import com.renvozo.util.net.DownloadService;
import com.renvozo.util.net.NetworkUtils;

class ConfirmClickListener implements View.OnClickListener {
	final PushDialog dialog;
	final Context context;
	ConfirmClickListener(PushDialog dialog,Context activity) {
		this.dialog = dialog;
		this.context = activity;
	}
	
	@Override
	public void onClick(View v) {
		Logger.debug(PushDialog.TAG, "onclick ok");
		// The listener fires before the url is checked, so a confirm is reported even when the url
		// turns out to be empty.
		if(dialog.listener!=null)
			dialog.listener.onConfirm();
		
		
		if(TextUtils.isEmpty(dialog.info.url)){
        	Toast.makeText(context, "非常抱歉，数据非法，请求失败！", Toast.LENGTH_LONG).show();
			return;
		}
        
		switch (dialog.info.openType) {
		case 1:
		{
			int result = NetworkUtils.getNetState(context);
			// A network error is shown only for network urls. A non-network url opens even when
			// the state is not 1 or -5.
			if ((result != 1) && (result != -5) && URLUtil.isNetworkUrl(dialog.info.url)) {
				try
				{
					NetworkUtils.showNetError((Activity) context, result);
				} catch (Exception localException1) {
					Logger.printException(localException1);
				}
			} else {
				Intent openUrlIntent = new Intent(context,
						WebviewActivity.class);
				openUrlIntent.putExtra(WebviewActivity.linkUrlExtra,
						dialog.info.url);
				context.startActivity(openUrlIntent);

				dialog.dismiss();
			}
		}
			break;

		case 3:
		{
			int result = NetworkUtils.getNetState(context);
			if ((result == 1) || (result == -5)) {
				// The file is saved to the download folder at the root of external storage.
				DownloadService.startDownload(context.getApplicationContext(),
						dialog.info.url, Environment
								.getExternalStorageDirectory() + "/download/",
						true, true);

				dialog.dismiss();
			} else {
				try
				{
					NetworkUtils.showNetError((Activity) context, result);
				} catch (Exception localException2) {
					Logger.printException(localException2);
				}
			}
		}
			break;
		default:
			Uri uri = Uri.parse(dialog.info.url);
			Intent it = new Intent(
					Intent.ACTION_VIEW, uri);
			  context.startActivity(it);
			  dialog.dismiss();
			
			break;
		}
		
	}
	
}
