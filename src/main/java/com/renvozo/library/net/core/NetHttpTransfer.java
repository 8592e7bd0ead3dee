package com.renvozo.library.net.core;

import android.content.Context;

import java.net.HttpURLConnection;
import java.util.HashMap;
import java.util.Map;

/**
 * Every method delegates to ConnectionUtil or ConstantParam. Settings and caches live in static
 * state, so they are shared by all callers.
 */
public class NetHttpTransfer
{
	/**
	 * The static connectionUtil is assigned here, so it is only set once an instance has been
	 * created through getInstance.
	 */
	private NetHttpTransfer()
	{
		connectionUtil = new ConnectionUtil();
	}

	private static ConnectionUtil connectionUtil;

	private static NetHttpTransfer transfer = null;

	public static NetHttpTransfer getInstance()
	{
		if (transfer == null)
		{
			transfer = new NetHttpTransfer();
		}
		return transfer;
	}

	public void clearCacheHeaderFields()
	{
		ConnectionUtil.clearCacheHeaderFields();
	}

	/**
	 * 获取缓存的文件
	 * 
	 * @param sessionId
	 * @return
	 */
	public String getFilePath(int sessionId)
	{
		return ConnectionUtil.getFilePath(sessionId);
	}

	/**
	 * 获取文件的大小
	 * 
	 * @param sessionId
	 * @return
	 */
	public long getFileSize(int sessionId)
	{
		long fileSize = ConnectionUtil.getFileSize(sessionId);
		// A size of 0 is reported as -1. For example, 0 becomes -1 and 512 stays 512, so a caller
		// cannot tell an empty file from a missing size.
		return fileSize == 0 ? -1 : fileSize;
	}

	/**
	 * 根据SessionId获取HttpURLConnection
	 * 
	 * @param sessionId
	 * @return
	 */
	public HttpURLConnection getHttpURLConnectionByMap(int sessionId)
	{
		return ConnectionUtil.getHttpURLConnectionByMap(sessionId);
	}

	/**
	 * 获取返回的头
	 * 
	 * @param sessionId
	 * @return
	 */
	public Map getResponseHeaderFields(int sessionId)
	{
		return ConnectionUtil.getResponseHeaderFields(sessionId);
	}

	/**
	 * 获取当前版本号
	 * 
	 */
	public String getVersion()
	{
		return "1.10";
	}

	/**
	 * 取消单个网络链接
	 * 
	 * @param sessionId
	 */
	public void netCancelTransfer(int sessionId)
	{
		// This is the only shown delegate that goes through the ConnectionUtil instance. The other
		// calls here are static.
		connectionUtil.netCancelTransfer(sessionId);
	}

	/**
	 * Get数据到内存
	 * 
	 * @param url
	 * @param buf
	 * @param httpPostProperty
	 * @param messagehandler
	 * @param context
	 * @return
	 */
	public int netGetData(String url, BufferData buf, HashMap httpPostProperty, MessageHandler messagehandler,
			Context context)
	{
		return connectionUtil.netGetData(url, buf, httpPostProperty, messagehandler, context);
	}

	/**
	 * Get数据到本地
	 * 
	 * @param url
	 * @param file
	 * @param overWrite
	 * @param httpPostProperty
	 * @param messagehandler
	 * @param context
	 * @return
	 */
	public int netGetFile(String url, String file, boolean overWrite, HashMap httpPostProperty,
			MessageHandler messagehandler, Context context)
	{
		return connectionUtil.netGetFile(url, file, overWrite, httpPostProperty, messagehandler, context);
	}

	/**
	 * Post数据到服务器
	 * 
	 * @param url
	 * @param postData
	 * @param httpPostProperty
	 * @param messagehandler
	 * @param context
	 * @return
	 */
	public int netPostData(String url, byte[] postData, HashMap httpPostProperty, MessageHandler messagehandler,
			Context context)
	{
		return connectionUtil.netPostData(url, postData, httpPostProperty, messagehandler, context);
	}

	/**
	 * Post文件到服务器
	 * 
	 * @param url
	 * @param postFile
	 * @param httpPostProperty
	 * @param messagehandler
	 * @param context
	 * @return
	 */
	public int netPostFile(String url, String postFile, HashMap httpPostProperty, MessageHandler messagehandler,
			Context context)
	{
		return connectionUtil.netPostFile(url, postFile, httpPostProperty, messagehandler, context);
	}

	/**
	 * Post文件到服务器，并将服务器响应数据保存到内存
	 * 
	 * @param url
	 * @param postFile
	 * @param bufferData
	 * @param httpPostProperty
	 * @param messagehandler
	 * @param context
	 * @return
	 */
	public int netPostFileGetData(String url, String postFile, BufferData bufferData, HashMap httpPostProperty,
			MessageHandler messagehandler, Context context)
	{
		return connectionUtil.netPostFileGetData(url, postFile, bufferData, httpPostProperty, messagehandler, context);
	}

	/**
	 * Post数据到服务器，并将服务器响应数据保存到内存
	 * 
	 * @param url
	 * @param postBuffer
	 * @param buf
	 * @param httpPostProperty
	 * @param messagehandler
	 * @param context
	 * @return
	 */
	public int netPostGetData(String url, byte[] postBuffer, BufferData buf, HashMap httpPostProperty,
			MessageHandler messagehandler, Context context)
	{
		return connectionUtil.netPostGetData(url, postBuffer, buf, httpPostProperty, messagehandler, context);
	}

	/**
	 * Post数据到服务器，并将服务器响应数据保存到本地
	 * 
	 * @param url
	 * @param postData
	 * @param filePath
	 * @param overWrite
	 * @param httpPostProperty
	 * @param messagehandler
	 * @param context
	 * @return
	 */
	public int netPostGetFile(String url, byte[] postData, String filePath, boolean overWrite,
			HashMap httpPostProperty, MessageHandler messagehandler, Context context)
	{
		return connectionUtil.netPostGetFile(url, postData, filePath, overWrite, httpPostProperty, messagehandler,
				context);
	}

	/**
	 * 清空HeaderFields缓存
	 * 
	 * @param sessionId
	 */
	public void removeCacheHeaderFields(int sessionId)
	{
		// Removes the cached headers for this one session only. clearCacheHeaderFields removes all
		// of them.
		ConnectionUtil.removeCacheHeaderFields(sessionId);
	}

	/**
	 * 设置是否缓存header
	 * 
	 * @param isCache
	 */
	public void setCacheHeaderFields(boolean isCache)
	{
		ConnectionUtil.setCacheHeaderFields(isCache);
	}

	/**
	 * 设置连接超时的时间
	 * 
	 * @param nConnectTimeout
	 */
	public void setConnectTimeout(int nConnectTimeout)
	{
		// This writes a static field, so the new timeout applies to every caller, not only to this
		// instance.
		ConstantParam.connectTimeout = nConnectTimeout;
	}

	/**
	 * 设置最大断点次数
	 * 
	 * @param maxDownPoint
	 */
	public void setMaxDownPoint(int maxDownPoint)
	{
		ConnectionUtil.setMaxDownPoint(maxDownPoint);
	}

	/**
	 * 设置读取返回结果的超时时间
	 * 
	 * @param readTimeout
	 */
	public void setReadTimeout(int readTimeout)
	{
		// This is a static field shared by all callers, like the connect timeout.
		ConstantParam.readTimeout = readTimeout;
	}

	/**
	 * 设置循环读取时线程等待的时间
	 * 
	 * @param time
	 */
	public void setSleepTime(long time)
	{
		ConnectionUtil.setSleepTime(time);
	}
}
