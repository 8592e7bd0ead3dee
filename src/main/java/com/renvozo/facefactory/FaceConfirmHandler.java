/*
 * Handler for the face-confirm activity that adds no handling of its own; every message goes to
 * the base Handler.
 */
package com.renvozo.facefactory;

import android.os.Handler;
import android.os.Message;

class FaceConfirmHandler extends Handler {
  final FaceConfirmActivity activity;

  FaceConfirmHandler(FaceConfirmActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
  }
}
