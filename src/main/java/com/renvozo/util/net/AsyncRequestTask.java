/*
 * Wraps one GET request as a Runnable so it can run on another thread: run hands the stored url,
 * params, headers and callback to HttpClient.performGet, which reports through the callback.
 */
package com.renvozo.util.net;

import com.renvozo.util.net.request.RequestCallback;

import java.util.HashMap;

class AsyncRequestTask implements Runnable {
    final HttpClient requestHelper;
    final String url;
    final HashMap params;
    final HashMap headers;
    final RequestCallback callback;

    AsyncRequestTask(HttpClient requestHelper, String url, HashMap params, HashMap headers, RequestCallback callback) {
        this.requestHelper = requestHelper;
        this.url = url;
        this.params = params;
        this.headers = headers;
        this.callback = callback;
    }

    @Override
    public void run() {
        this.requestHelper.performGet(this.url, this.params, this.headers, this.callback);
    }
}
