/*
 * Reacts on the handler's thread to the feedback send result. Message 3 shows a failure toast and
 * closes the sending dialog. Message 4 clears the stored feedback, shows a thanks toast, closes
 * the dialog and closes the feedback screen.
 */
package com.renvozo.facefactory;

import android.os.Handler;
import android.os.Message;

import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.widget.ToastHelper;

class FeedbackHandler extends Handler {
  final FeedbackActivity activity;

  FeedbackHandler(FeedbackActivity activity) {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    int what = msg.what;
    switch (what) {
      case 3:
        ToastHelper.show("发送失败", 0);
        // Breaking early skips dismissing a dialog that is null or already hidden.
        if ((this.activity.sendingDialog == null) || (!this.activity.sendingDialog.isShowing()))
          break;
        this.activity.sendingDialog.dismiss();

        break;
      case 4:
        AppSettings.getInstance().setFeedbackInfo(null);
        ToastHelper.show("发送成功,感谢您的反馈", 0);
        if ((this.activity.sendingDialog != null) && (this.activity.sendingDialog.isShowing()))
          this.activity.sendingDialog.dismiss();

        this.activity.closeFeedback();
    }

    // Runs for every message code, so any message marks sending as finished and allows another
    // send.
    this.activity.isSending = false;
  }
}
