package com.renvozo.library.net;

import android.os.Looper;

import com.renvozo.library.net.core.NetHttpTransfer;
import com.renvozo.library.net.core.ResultMessage;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONObject;
import org.w3c.dom.Document;

/**
 * HttpGetUtil 与 HttpPostUtil 的基类：公共设置、结果解析和回调定义。
 */
public abstract class HttpUtil {

	/**
	 * 请求过程的回调，默认什么也不做。回调运行在 "download_factory" 线程上。
	 */
	public static class HttpHandlerCallBack<T> {
		public void onConnected(int sessionId) {
		}

		public void onPrepare(int sessionId) {
		}

		public void onHTTPStatus(int sessionId, int httpStatus) {
		}

		public void onProcessUpdate(int sessionId, int progress) {
		}

		public void onProcessCancel(int sessionId) {
		}

		public void onProcessError(int sessionId, int errorCode, Exception e) {
		}

		public void onFinish(int sessionId, T result, String url) {
		}

		public void onReDirectListener(int sessionId, String url) {
		}

		public void onSpeedListener(int sessionId, long first, long second) {
		}
	}

	/** 进度消息之间的等待时间（毫秒），交给 NetHttpTransfer.setSleepTime */
	private long internalTime = 0;
	private int connectTimeOut = 15000;
	private int readTimeOut = 30000;
	private HashMap<String, Object> httpProperties = new HashMap<String, Object>();

	public static void cancelDownload(int sessionId) {
		NetHttpTransfer.getInstance().netCancelTransfer(sessionId);
	}

	public Looper myLooper() {
		return HttpFactory.myLooper();
	}

	public long getInternalTime() {
		return internalTime;
	}

	public void setInternalTime(long internalTime) {
		this.internalTime = internalTime;
	}

	public void resetInternalTime() {
		internalTime = 0;
	}

	public int getConnectTimeOut() {
		return connectTimeOut;
	}

	public int getReadTimeOut() {
		return readTimeOut;
	}

	/** 请求头，值为 String；DOINPUT/DOOUTPUT/USECACHES 的值为 Boolean */
	public HashMap getHttpProperties() {
		return httpProperties;
	}

	public JSONObject getJSONObject(String text) {
		try {
			return new JSONObject(text);
		} catch (Exception e) {
			return null;
		}
	}

	public Document getDocument(InputStream is) {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(is);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 阻塞到回调改写了结果（结果不再等于 initial）。不能在 "download_factory" 线程上调用。
	 */
	public void handlerThreadJoin(ResultMessage message, int initial) {
		while (message.getResult() == initial) {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
