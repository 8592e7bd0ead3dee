/*
 * A lazily created singleton facade over one shared HttpRequester, the HttpClient made by the
 * first instance. Most methods delegate directly. Downloads first register their callback with
 * DownloadManager under the URL plus save path, then request the range.
 */
package com.renvozo.util.net;

import android.content.Context;

import com.renvozo.util.net.request.HttpRequester;
import com.renvozo.util.net.request.RequestCallback;
import com.renvozo.util.net.request.ResponseCallback;

import java.io.File;
import java.util.HashMap;

public class NetClient implements HttpRequester {
    static HttpRequester httpClient = null;
    static volatile NetClient instance=null;
    private NetClient(){

    }

    private NetClient(Context context){
        if(NetClient.httpClient==null){
            NetClient.httpClient=HttpClient.create(context);
        }
    }

    public static NetClient getInstance(){
        return getInstance(null);
    }
    /**
     * Only the first call's context matters: later calls return the existing instance and ignore
     * their argument, and getInstance() passes null.
     */
    public static NetClient getInstance(Context context){
        if(NetClient.instance==null){
            NetClient.instance=new NetClient(context);
        }
        return NetClient.instance;
    }

    public String downloadFile(String xmlResUrl, String descFileSavePath, ResponseCallback callback)
    {
        // Null start and end are passed through as the range bounds.
        return downloadFileWithListener(xmlResUrl, descFileSavePath, null, null, callback);
    }

    @Override
    public String downloadRange(String url, String descFileSavePath,Long start,Long end)
    {
        return httpClient.downloadRange(url, descFileSavePath, start, end);
    }

    public String downloadFileWithListener(String url, String saveTo, Long start, Long end, ResponseCallback callback) {
        // The key is the plain concatenation of url and saveTo, so the same URL saved to two paths
        // gets two keys, while a repeated pair registers under one key.
        DownloadManager.getInstance().registerCallback(callback, url + saveTo);

        return downloadRange(url, saveTo, start, end);
    }

    public String requestWithParams(String url, HashMap params) {
        return get(url, params, null);
    }

    @Override
    public String get(String url, HashMap params, HashMap headers) {
        return httpClient.get(url, params, headers);
    }

    @Override
    public void getAsync(String url, HashMap params, HashMap headers, RequestCallback requestCallback) {
        httpClient.getAsync(url, params, headers, requestCallback);
    }

    @Override
    public boolean checkUrl(String url) {
        return httpClient.checkUrl(url);
    }

    @Override
    public String getWithCallback(String url, HashMap params, HashMap headers, ProgressListener listener) {
        return httpClient.getWithCallback(url,params,headers,listener);
    }

    public void requestAsync(String url, HashMap params, HashMap headers, RequestCallback requestCallback) {
        getAsync(url, params, headers, requestCallback);
    }

    public String uploadFile(String url, HashMap<String, Object> params, HashMap<String, File> files, ProgressListener listener) {
        // This cast, like the one in cancelRequest, relies on httpClient being the HttpClient made
        // in the constructor; any other HttpRequester in that field makes it throw
        // ClassCastException.
        return ((HttpClient) httpClient).uploadFile(url, params, files, listener);
    }

    public void cancelRequest(String url) {
        ((HttpClient) httpClient).cancelRequest(url);
    }
}
