/*
 * Builds the result an activity returns to its caller, holding the result string and this app's
 * package name, with the result code RESULT_OK.
 */
package com.evrovan.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class ResultSender {
    private Activity activity;
    private Intent intent;
    private final String apiName = "SogouAPI";
    private final boolean resultSent = false;

    public ResultSender(Activity activity) {
        this.activity = activity;
        this.intent = this.activity.getIntent();
    }

    private void log(String msg) {

    }

    public void sendResult(String resultString) {
        log("send back result string");
        if (activity != null) {
            Intent resultData = new Intent();
            Bundle mBundle = new Bundle();
            mBundle.putString("APP_RESULT_CONTENT", resultString);
            mBundle.putString("APP_RESULT_PACKAGE_NAME", activity.getPackageName());
            resultData.putExtras(mBundle);
            // setResult only stores the result; the caller receives it once the activity finishes,
            // and a later call replaces it.
            activity.setResult(Activity.RESULT_OK, resultData);
        }
    }
}
