/*
 * Dispatches messages on the activity's handler. Message 1 asks the mode fragment, if one exists,
 * to refresh its themes. Every code then goes to the base Handler.
 */
package com.renvozo.facefactory;

import android.os.Handler;
import android.os.Message;

class ChooseFaceHandler extends Handler {
  final ChooseFaceActivity activity;

  ChooseFaceHandler(ChooseFaceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    switch (msg.what) {
      case 1:
        if (this.activity.modeFragment != null) this.activity.modeFragment.refreshThemes();
        break;
    }

    super.handleMessage(msg);
  }
}
