package com.elvevik.gou.daemon;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elvevik.gou.provider.ChannelContract;
import com.elvevik.gou.request.ChannelItem;
import com.elvevik.gou.request.ChannelListRequest;
import com.elvevik.gou.request.ChannelTab;
import com.elvevik.gou.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * The home channels: fetches the channel list (ChannelListRequest) and keeps the subscribed channels
 * in the channel table; their ids are saved as config "channels" (AppUtils.getSavedChannels).
 */
public class ChannelSync {
	private static final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj instanceof List) {
				save((List<?>) msg.obj);
			}
		}
	};

	/** First fill of an empty channel table. */
	public static void loadChannels() {
		new ChannelListRequest(AppUtils.getContext(), null, handler.obtainMessage(1)).execute();
	}

	/** Refresh from the server while the user has added no channels of their own. */
	public static void updateChannels() {
		new ChannelListRequest(AppUtils.getContext(), null, handler.obtainMessage(2)).execute();
	}

	static void save(List<?> tabs) {
		ContentResolver resolver = AppUtils.getContext().getContentResolver();
		resolver.delete(ChannelContract.CONTENT_URI, null, null);
		JSONArray saved = new JSONArray();
		for (Object tab : tabs) {
			for (Object o : ((ChannelTab) tab).channels) {
				ChannelItem item = (ChannelItem) o;
				if (item.subscribed != 1) {
					continue;
				}
				ContentValues cv = new ContentValues();
				cv.put("id", item.id);
				cv.put("name", item.name);
				cv.put("imgurl", item.imgUrl);
				cv.put("opentype", item.type);
				cv.put("editable", item.editable);
				resolver.insert(ChannelContract.CONTENT_URI, cv);
				try {
					saved.put(new JSONObject().put("id", item.id));
				} catch (Exception e) {
				}
			}
		}
		AppUtils.saveConfig("channels", saved.toString());
	}
}
