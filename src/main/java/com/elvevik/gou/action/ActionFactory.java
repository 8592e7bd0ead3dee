package com.elvevik.gou.action;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elvevik.gou.AdvertiseActivity;
import com.elvevik.gou.BabyDynClusterActivity;
import com.elvevik.gou.RecommChannelNewActivity;
import com.elvevik.gou.TopPagerTabActivity;
import com.elvevik.gou.request.ChannelItem;

import org.json.JSONObject;

/**
 * Where an ad / push message or a home channel leads: a message with a url opens it in
 * AdvertiseActivity; the ranking channel (type 1, the channel TopPagerTabActivity reads its tabs
 * from) opens the rankings; the add cell (type -1) the add-channel screen (RecommChannelNewActivity);
 * any other channel opens its product waterfall (BabyDynClusterActivity).
 */
public class ActionFactory {
	public static Action create(Context context, PushMessage message) {
		if (TextUtils.isEmpty(message.url)) {
			return null;
		}
		Intent intent = new Intent(context, AdvertiseActivity.class);
		intent.putExtra("url", message.url);
		intent.putExtra("title", message.title);
		return new Action(context, intent);
	}

	public static Action createAction(Context context, ChannelItem item) {
		Intent intent;
		if (item.type == 1) {
			intent = new Intent(context, TopPagerTabActivity.class);
		} else if (item.type == -1) {
			intent = new Intent(context, RecommChannelNewActivity.class);
		} else {
			intent = new Intent(context, BabyDynClusterActivity.class);
			intent.putExtra("guessname", item.name);
			intent.putExtra("refer_path", item.referPath);
			try {
				intent.putExtra("entry_param", new JSONObject().put("column_id", item.id).toString());
			} catch (Exception e) {
			}
		}
		return new Action(context, intent);
	}
}
