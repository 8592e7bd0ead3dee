/*
 * Hands out one shared GET utility and one shared POST utility. It also provides a background
 * Looper, started once when the class loads.
 */
package com.renvozo.library.net;

import android.os.HandlerThread;
import android.os.Looper;

public class HttpFactory {

	private static HttpGetUtil httpGetDownloadUtils = new HttpGetUtil();
	private static HttpPostUtil httpPostDownloadUtils = new HttpPostUtil();
	
	private static Looper looper;
	
	static {
		// HandlerThread.getLooper blocks until the thread has prepared its Looper, so the value is
		// ready once static init completes.
		HandlerThread thread = new HandlerThread("download_factory");
		thread.start();
		looper = thread.getLooper();
	}


	public static HttpGetUtil getHttpGetUtil() {
		return (HttpGetUtil) getHttpUtil(HttpType.get);
	}

	public static HttpPostUtil getHttpPostUtil() {
		return (HttpPostUtil) getHttpUtil(HttpType.post);
	}
	
	private static HttpUtil getHttpUtil(HttpType httpType) {
		HttpUtil httpUtil = null;
		switch (httpType) {
		case post:
			httpUtil = httpPostDownloadUtils;
			break;
		// Any type other than post, get included, gets the GET utility, which keeps the cast in
		// getHttpGetUtil valid.
		default:
			httpUtil = httpGetDownloadUtils;
		}
		return httpUtil;
	}
	
	public static Looper myLooper() {
		// Falls back to the main Looper if the background looper is null.
		return looper != null ? looper : Looper.getMainLooper();
	}
}
