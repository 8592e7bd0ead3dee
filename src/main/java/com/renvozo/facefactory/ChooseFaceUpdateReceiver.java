/*
 * Turns material broadcasts into UI work. An intent carrying updateAll=true posts empty message 1
 * to the activity's handler, which refreshes the themes on that handler's thread. Other intents
 * are only logged.
 */
package com.renvozo.facefactory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.util.log.DebugLog;

class ChooseFaceUpdateReceiver extends BroadcastReceiver {
  final ChooseFaceActivity activity;

  ChooseFaceUpdateReceiver(ChooseFaceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    DebugLog.print("gwtest", "onReceive");
    if (intent.getBooleanExtra("updateAll", false)) this.activity.handler
        .sendEmptyMessage(1);
  }
}
