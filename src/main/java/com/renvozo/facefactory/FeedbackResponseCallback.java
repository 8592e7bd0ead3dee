/*
 * Maps the feedback request result to a handler message. Code 200 with a body of exactly "ok"
 * sends message 4; anything else sends message 3.
 */
package com.renvozo.facefactory;

import com.renvozo.util.net.request.RequestCallback;

class FeedbackResponseCallback extends RequestCallback {
  final FeedbackActivity activity;

  FeedbackResponseCallback(FeedbackActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onResponse(int errCode, Object arg1) {
    handleResponse(errCode, (String) arg1);
  }

  public void handleResponse(int errCode, String responseBody) {
    String response = responseBody;
    // The comparison is case-sensitive, so "OK" is treated as failure.
    if ((errCode == 200) && ("ok".equals(response)))
      this.activity.handler.sendEmptyMessage(4);
    else
      this.activity.handler.sendEmptyMessage(3);
  }
}
