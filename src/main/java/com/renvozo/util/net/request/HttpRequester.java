package com.renvozo.util.net.request;

import com.renvozo.util.net.ProgressListener;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public interface HttpRequester {

    /**
     * Interface fields are implicitly static final, so every implementation shares this one pool
     * of 50 threads.
     */
    ThreadPoolExecutor threadPool = (ThreadPoolExecutor) Executors.newFixedThreadPool(50);

    boolean checkUrl(String url);

    /**
     * get请求
     *
     */
    String get(String url, HashMap headerParams, HashMap Params);


    /**
     * 异步get请求
     *
     */
    void getAsync(String url, HashMap headerParams, HashMap Params, final RequestCallback requestCallback);


    /**
     * 带回调函数的get请求
     *
     */
    String getWithCallback(String url, HashMap headerParams, HashMap Params, ProgressListener listener2);


    /**
     * 带区间的下载请求
     *
     */
    String downloadRange(String savePath, String url, Long downloadStartIndex, Long downloadEndIndex);
}
