/*
 * Starts the main activity with both flags false on message 1; every message first reaches the
 * base Handler.
 */
package com.renvozo.facefactory;

import android.os.Handler;
import android.os.Message;

class HomeHandler extends Handler {
  final HomeActivity activity;

  HomeHandler(HomeActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    if (msg.what == 1) this.activity.startMainActivity(false, false);
  }
}
