/*
 * Logs each progress value it receives under the "httpclient" tag and does nothing else.
 */
package com.renvozo.util.net;

class UploadLogListener implements ProgressListener {
    final HttpClient helper;

    UploadLogListener(HttpClient helper) {
        this.helper = helper;
    }

    @Override
    public void onProgress(long current) {
        DebugLog.logDebug("httpclient", "upload content length=" + current);
    }
}
