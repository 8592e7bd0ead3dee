package com.elvevik.gou.request;

import android.content.Context;
import android.os.Message;
import android.os.Parcelable;

import com.elvevik.gou.config.ServerConfig;
import com.renvozo.util.stream.StreamUtils;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * A request to the module's data server: posts its params to ServerConfig.dataServer + path on a
 * background thread, reads {"code":0,"message":..,"result":..} and answers through the caller's
 * Message: same what, obj = the result parsed into the request's type or a RequestError, and the
 * caller's msg.obj kept in the data as "tag". Made as it is, it asks for the trend data.
 */
public class HttpRequestTask implements RequestHandle, Runnable {
	protected final Context context;
	protected final Map<String, String> params;
	private final Message message;
	private final String path;
	private final Type type;

	public HttpRequestTask(Context context, Map<String, String> params, Message message) {
		this(context, params, message, "trend.do", TrendResult.class);
	}

	protected HttpRequestTask(Context context, Map<String, String> params, Message message, String path, Type type) {
		this.context = context;
		this.params = params;
		this.message = message;
		this.path = path;
		this.type = type;
	}

	public void execute() {
		new Thread(this).start();
	}

	public void run() {
		Object result;
		try {
			result = parse(fetch());
		} catch (RequestError e) {
			result = e;
		} catch (IOException e) {
			result = new RequestError(1001, e.toString());
		} catch (Exception e) {
			result = new RequestError(1002, e.toString());
		}
		if (message == null) {
			return;
		}
		Message reply = Message.obtain(message.getTarget(), message.what);
		reply.obj = result;
		if (message.obj instanceof Parcelable) {
			reply.getData().putParcelable("tag", (Parcelable) message.obj);
		} else if (message.obj instanceof Serializable) {
			reply.getData().putSerializable("tag", (Serializable) message.obj);
		}
		reply.sendToTarget();
	}

	/** The server's "result", turned into the request's type. */
	protected Object parse(Object result) throws Exception {
		return Json.parse(result, type);
	}

	/** Files sent as multipart parts (name to bytes); null sends a plain form. */
	protected Map<String, byte[]> getFiles() {
		return null;
	}

	private Object fetch() throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(ServerConfig.dataServer + path).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		Map<String, byte[]> files = getFiles();
		byte[] body;
		if (files == null) {
			StringBuilder sb = new StringBuilder();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (e.getValue() != null) {
						sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8"))
								.append('=').append(URLEncoder.encode(e.getValue(), "UTF-8"));
					}
				}
			}
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			body = sb.toString().getBytes("UTF-8");
		} else {
			String boundary = "----gou" + System.currentTimeMillis();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					if (e.getValue() != null) {
						out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n\r\n"
								+ e.getValue() + "\r\n").getBytes("UTF-8"));
					}
				}
			}
			for (Map.Entry<String, byte[]> e : files.entrySet()) {
				out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
						+ e.getKey() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
				out.write(e.getValue());
				out.write("\r\n".getBytes("UTF-8"));
			}
			out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			body = out.toByteArray();
		}
		byte[] data;
		try {
			OutputStream os = conn.getOutputStream();
			try {
				os.write(body);
			} finally {
				os.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new RequestError(1002, "HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			try {
				data = StreamUtils.readStream(in, -1);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
		JSONObject json = new JSONObject(new String(data, "UTF-8"));
		if (json.optInt("code") != 0) {
			throw new RequestError(json.optInt("code"), json.optString("message"));
		}
		return json.opt("result");
	}
}
