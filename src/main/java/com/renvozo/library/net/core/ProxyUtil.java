/*
 * Opens an HttpURLConnection for a URL, picking a proxy by the connected network type. Wi-Fi
 * connects directly. A connected mobile network uses the system default HTTP proxy when a host is
 * set, and any other state connects directly. An IOException is logged and yields null, so callers
 * must check the result.
 */
package com.renvozo.library.net.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;

public final class ProxyUtil
{
	public static HttpURLConnection getProxyConnection(Context context, URL u)
	{
		HttpURLConnection u_connection = null;
		try
		{
			ConnectivityManager connectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// Wi-Fi is checked first, so a device with both Wi-Fi and mobile connected never goes
			// through the mobile proxy.
			NetworkInfo netWorkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if (netWorkInfo != null && netWorkInfo.isAvailable() && netWorkInfo.isConnected())
			{
				// wifi方式，不需要代理
				u_connection = (HttpURLConnection) u.openConnection();
			}
			else
			{
				// 判断网络联通状态
				netWorkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if (netWorkInfo != null && netWorkInfo.isAvailable() && netWorkInfo.isConnected())
				{
					Log.d("net", "connect by mobile");
					// Proxy.getDefaultHost returns null when no proxy is configured, which selects
					// the direct branch below.
					String strProxyHost = Proxy.getDefaultHost();
					int nProxyPort = Proxy.getDefaultPort();
					// 走代理的方式
					if (strProxyHost != null)
					{
						java.net.Proxy newProxy = new java.net.Proxy(java.net.Proxy.Type.HTTP,
								new InetSocketAddress(strProxyHost, nProxyPort));
						u_connection = (HttpURLConnection) u.openConnection(newProxy);
					}
					else
					{
						u_connection = (HttpURLConnection) u.openConnection();
					}
				}
				else
				{
					// 或者以其他方式联网
					Log.d("net", "connect by other");
					u_connection = (HttpURLConnection) u.openConnection();
				}
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			Log.d("net", "connect errpr");
			u_connection = null;
		}
		
		return u_connection;
	}

	static
	{
		Uri.parse("content://telephony/carriers");
		Uri.parse("content://telephony/carriers/preferapn");
	}
}
