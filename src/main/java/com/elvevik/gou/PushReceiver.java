/*
 * Receives broadcasts from the push SDK. For an action code of 10001 that carries a payload, it
 * stores the payload text through AppUtils and logs a channel push click event; other actions and
 * codes are ignored.
 */
package com.elvevik.gou;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvevik.gou.bind.Events;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.util.AppUtils;

public class PushReceiver extends BroadcastReceiver{

	protected static Logger logger=LoggerFactory.getLogger();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle=intent.getExtras();
		if(bundle!=null){
			if("com.igexin.sdk.action.ZPEWwO3OPIAfWh2qjX5ta2".equals(intent.getAction())){
				switch(bundle.getInt("action")){
				// push message payload delivered
				case 10001:
					byte[] payload=bundle.getByteArray("payload");
					if(payload!=null){
						// The bytes are decoded with the platform's default charset.
						String data=new String(payload);
						AppUtils.savePushPayload(context, data);
						LoggerFactory.logEvent(context, Events.CHANNEL_PUSH_CLICK);
					}
					break;
				}
			}
		}
	}
}
