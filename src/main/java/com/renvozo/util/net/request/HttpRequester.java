/*
 * Contract for HTTP GET requests in blocking, asynchronous and progress-reporting forms, plus
 * ranged downloads saved to a file.
 */
package com.renvozo.util.net.request;

import com.renvozo.util.net.ProgressListener;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public interface HttpRequester {

    /**
     * Interface fields are implicitly static and final, so every implementation shares this one
     * pool of 50 fixed threads.
     */
    ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(50);

    boolean checkUrl(String url);

    /**
     * get请求
     *
     */
    String get(String url, HashMap params, HashMap headers);


    /**
     * 异步get请求
     *
     */
    void getAsync(String url, HashMap params, HashMap headers, final RequestCallback requestCallback);


    /**
     * 带回调函数的get请求
     *
     */
    String getWithCallback(String url, HashMap params, HashMap headers, ProgressListener listener);


    /**
     * 带区间的下载请求
     *
     */
    String downloadRange(String url, String savePath, Long downloadStartIndex, Long downloadEndIndex);
}
