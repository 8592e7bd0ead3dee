/*
 * Opens DebugActivity in a new task when a broadcast arrives whose data URI host equals a fixed
 * code; the host is logged whether or not it matches.
 */
package com.elvevik.gou;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;

public class DebugModeReceiver extends BroadcastReceiver{

	private static final Logger logger = LoggerFactory.getLogger("DebugModeReceiver");
	@Override
	public void onReceive(Context context, Intent intent) {
		Uri uri = intent.getData();
		String code = uri.getHost();
		if(code.equals("77585210")){
			Intent it = new Intent(context, DebugActivity.class);
			// FLAG_ACTIVITY_NEW_TASK is needed because the receiver's context is not an Activity.
			it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(it);
		}
		logger.info("enter projectmode:"+code);
	}

}
