/*
 * Background upload for ShareUtil.shareImage: posts the image file, optionally tagged with a
 * campaign id, through NetClient, then either shares the returned URL to the WeChat timeline or
 * shows a failure in the progress dialog. Progress flows through UploadProgressListener into the
 * shared ShareUtil.progressDialog, which must be set before start. A cancel from CancelThread
 * takes effect only once uploadFile returns, when the flag is checked and cleared. A successful
 * URL is stored with UploadFileTable so later shares of the same path skip the upload.
 */
package com.renvozo.facefactory.dialog;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;

import org.json.JSONObject;

import com.renvozo.facefactory.cache.UploadFileTable;
import com.renvozo.util.net.NetClient;

final class UploadThread extends Thread {
	final String filePath;
	final int campaignId; 
	final String shareText;
	final Activity activity;

    UploadThread(String editedFilePath,int temp,String text,Activity currentActivity) {
        super();
        filePath = editedFilePath; 
        campaignId = temp;
        shareText = text;
        activity = currentActivity;
    }

    @Override
    public void run() {
    	try {
            HashMap<String, File> files = null;
            try {
                files = new HashMap<String, File>();
                files.put("uploadfile", new File(filePath));

                HashMap<String, Object> params = null;
                // A campaign id of -1 sends no form fields at all, only the file under the
                // "uploadfile" key.
                if(campaignId != -1){
                	params = new HashMap<String, Object>();
                	params.put("campaign_id", campaignId);
                }

                String result = NetClient.getInstance().uploadFile(
                        "http://api.example/upload.php", params, files,
                        new UploadProgressListener(this));

                // A cancel discards the result even if the upload completed, and clearing the flag
                // keeps it from affecting the next share.
                if (ShareUtil.cancelled) {
                    ShareUtil.cancelled = false;
                    return;
                }

                if (result != null) {
                    JSONObject json = new JSONObject(result);
                    int errno = json.optInt("error_code", -1);
                    String remoteUrl = json.optString("url", null);

                    // Success needs both an error_code of 0 and a url; a missing error_code reads
                    // as -1, so it counts as failure.
                    if (errno == 0 && remoteUrl != null) {
                        ShareUtil.progressDialog.setStateTwo();
                        ShareUtil.progressDialog.dismiss();

                        Bitmap bmpThumb = ShareUtil.extractThumbnail(
                                filePath, 120, 120,
                                false, true);
                        // Saved before sharing, so the cache entry exists even when shareWebpage
                        // returns false.
                        UploadFileTable.save(filePath, remoteUrl);
                        if (!TextUtils.isEmpty(shareText)) {
                            ShareUtil.shareWebpage(activity, remoteUrl, bmpThumb, shareText);
                        }else{
                            ShareUtil.shareWebpage(activity, remoteUrl, bmpThumb,"这是我用表情工厂做的个性表情，好玩不？");
                        }
                    } else {
                    	if(ShareUtil.progressDialog != null){
                    		// The dialog's views belong to the main thread.
                    		activity.runOnUiThread(new Runnable() {
                    			public void run() {
                    				ShareUtil.progressDialog.showMessage(null);
                    			}
                    		});
                    	}
                    }
                }
            } catch (final Exception e) {
                // Parse errors and any other exception end the thread quietly, with nothing done
                // to the dialog.
                return;
            }
    	} finally {
        Thread.currentThread().interrupt();
        }
    }
}
