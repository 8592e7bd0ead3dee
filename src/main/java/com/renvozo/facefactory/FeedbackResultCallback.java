/*
 * Clears the stored feedback in AppSettings when the request returns code 200 with a body equal to
 * "ok" ignoring case. Other results leave the feedback stored.
 */
package com.renvozo.facefactory;

import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.util.net.request.RequestCallback;

final class FeedbackResultCallback extends RequestCallback {
  @Override
  public void onResponse(int errCode, Object arg1) {
    handleResponse(errCode, (String) arg1);
  }

  public void handleResponse(int errCode, String responseBody) {
    String response = responseBody;
    if ((errCode == 200) && (response.toLowerCase().equals("ok")))
      AppSettings.getInstance().setFeedbackInfo(null);

  }
}
