/*
 * Runs as the background step of a progress task: it fetches a JSON share description, turns it
 * into a webpage share on the WeChat timeline and reports the outcome on the UI thread. process()
 * reads title, thumbnail and link, fills in built-in defaults for missing ones, downloads the
 * thumbnail or falls back to the launcher icon, and hands everything to ShareUtil.shareWebpage.
 * The static ShareUtil.cancelled flag, set by CancelRequestThread, is checked only after the fetch
 * returns, and is cleared here so the next share starts clean.
 */
package com.renvozo.facefactory.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

import com.renvozo.facefactory.R;
import com.renvozo.util.net.HttpClient;
import com.renvozo.util.stream.StreamUtils;
import com.renvozo.util.widget.ProgressTask;

final class ShareLinkTask extends ProgressTask {
    final String url;
    final ShareCallback callback;
	final Activity activity;

	ShareLinkTask(Context context, boolean boo, String time, String theUrl,ShareCallback theCallback,Activity currentActivity) {
		super(context, boo, time);
		url = theUrl;
		callback = theCallback;
		activity = currentActivity;
	}

    @Override
    public void process() {
        // Blocks until the request finishes or is cancelled; a null result that is not a cancel
        // ends the task with no callback at all.
        String data = HttpClient.getInstance().get(url, null, null);
        // A cancel wins over any data that came back, and clearing the flag here keeps it from
        // cancelling the next run.
        if (ShareUtil.cancelled) {
        	ShareUtil.cancelled = false;
        	Runnable target =new ShareCancelledRunnable(this);
            activity.runOnUiThread(target);
            return;
        }
        if (data != null) {
        	String title = null;
        	String imgUrl = null;
        	String shareUrl = null;
        	JSONObject result = null;
        	// A parse failure leaves result null, so all three fields stay null and the title and
        	// link defaults and the icon fallback apply.
        	try { 
        		result = new JSONObject(data);
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
        	
        	if(result != null){
        		// optString with a null fallback yields null for a missing key, so a missing field
        		// and an empty one both reach the isEmpty checks below.
        		title = result.optString("title", null);
        		imgUrl = result.optString("thumbnail", null);
        		shareUrl = result.optString("link", null);
        	}
        	
        	if(TextUtils.isEmpty(title)){
        		title = "有了这个，妈妈再也不担心我没有微信表情啦！";
        	}
        	if(TextUtils.isEmpty(shareUrl)){
        		shareUrl = "http://share.example/mobile/?weixin";
        	}
        	
        	Bitmap imgBmp = null;
        	if(!TextUtils.isEmpty(imgUrl)){
            	// A malformed thumbnail URL or a read failure ends the task with no share, and the
            	// callback hears of the error. A stream that decodes to null falls back to the icon.
            	InputStream in = null;
            	try {
    				in = new URL(imgUrl).openStream();
    				imgBmp =  BitmapFactory.decodeStream(in);
    			} catch (IOException e) {
    				e.printStackTrace();
                    if (callback != null) {
                        activity.runOnUiThread(new ShareErrorTask(this));
                    }
                    return;
    			} finally {
    				StreamUtils.closeQuietly(in);
    			}
        	}
        	if(imgBmp == null){
    			imgBmp = BitmapFactory.decodeResource(activity.getResources(),R.drawable.ic_launcher);
        	}
        	
            // The target is always 120x120 whatever the source shape, so a 300x150 image is
            // squeezed more across than down.
            Bitmap bmpThumb = Bitmap.createScaledBitmap(imgBmp, 120, 120, true);
        	// With no shrinking needed, shareWebpage recycles bmpThumb through bitmapToThumbData,
        	// so it is not touched again; a false result also covers WeChat being missing or too
        	// old.
        	boolean resBool = ShareUtil.shareWebpage(activity, shareUrl, bmpThumb,title);
        	if(callback != null){
        		if(resBool){
        			Runnable target = new ShareSucceededRunnable(this);
        			activity.runOnUiThread(target);
        		}else{
        			Runnable target = new ShareErrorTask(this);
        			activity.runOnUiThread(target);
        		}
        	}
        }
    }
}
