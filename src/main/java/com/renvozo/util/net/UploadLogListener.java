package com.renvozo.util.net;

class UploadLogListener implements DownloadListener2 {
    final HttpClient helper;

    UploadLogListener(HttpClient helper) {
        this.helper = helper;
    }

    @Override
    public void onProgress(long current) {
        // Only logs; current is whatever ProgressOutputStream reports.
        DebugLog.logDebug("httpclient", "upload content length=" + current);
    }
}
