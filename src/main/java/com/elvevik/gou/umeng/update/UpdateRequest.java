package com.elvevik.gou.umeng.update;

import android.content.Context;
import android.net.Uri;

import com.elvevik.gou.config.ServerConfig;
import com.elvevik.gou.util.AppUtils;
import com.renvozo.util.stream.StreamUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Asks the update server (ServerConfig.updateServer + "checkUpdate.do") about a newer version; blocking, null on failure. */
class UpdateRequest {
	private final Context context;

	UpdateRequest(Context context) {
		this.context = context;
	}

	UpdateResponse execute() {
		try {
			String url = ServerConfig.updateServer + "checkUpdate.do?version_code=" + AppUtils.getVersionCode()
					+ "&package=" + Uri.encode(context.getPackageName())
					+ "&appkey=" + Uri.encode(String.valueOf(UpdateConfig.getAppkey()))
					+ "&channel=" + Uri.encode(String.valueOf(UpdateConfig.getChannel()))
					+ "&delta=" + UpdateConfig.isDeltaUpdate();
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			byte[] body;
			try {
				InputStream in = conn.getInputStream();
				try {
					body = StreamUtils.readStream(in, -1);
				} finally {
					in.close();
				}
			} finally {
				conn.disconnect();
			}
			JSONObject json = new JSONObject(new String(body, "UTF-8"));
			return new UpdateResponse(json.has("result") ? json.getJSONObject("result") : json);
		} catch (Exception e) {
			return null;
		}
	}
}
