package com.elvevik.gou.daemon;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvevik.gou.config.ServerConfig;
import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.util.AppUtils;
import com.renvozo.util.stream.StreamUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Iterator;

/**
 * Background tasks of DaemonService, by type: 1 fetches the server config (getConfig.do, a JSON
 * object whose keys become config files), 4 refreshes the channels. Other types have no task here.
 */
class PushHandler extends Handler {
	static final int TASK_CONFIG = 1;
	static final int TASK_CHANNELS = 4;
	private static final Logger LOG = LoggerFactory.getLogger("pushservice");

	PushHandler(DaemonService service, Looper looper) {
		super(looper);
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == TASK_CONFIG) {
			syncConfig();
		} else if (msg.what == TASK_CHANNELS) {
			ChannelSync.updateChannels();
		} else {
			LOG.debug("no task for type " + msg.what);
		}
	}

	private void syncConfig() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(ServerConfig.dataServer + "getConfig.do").openConnection();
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
			JSONObject config = new JSONObject(new String(body, "UTF-8"));
			if (config.has("result")) {
				config = config.getJSONObject("result");
			}
			for (Iterator<String> keys = config.keys(); keys.hasNext();) {
				String key = keys.next();
				AppUtils.saveConfig(key, config.get(key).toString());
			}
		} catch (Exception e) {
			LOG.error("sync config error", e);
		}
	}
}
