package com.renvozo.facefactory.utils.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Loads and keeps the friend names of one Weibo user ("ShareData", one name a line). Without a
 * valid Weibo session there are no friends.
 */
public class FriendLoader {
	private final Context context;
	private final String userId;

	public FriendLoader(Context context, String userId) {
		this.context = context;
		this.userId = userId;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("ShareData", Context.MODE_PRIVATE);
	}

	public void loadCached(FriendData data) {
		data.names.clear();
		String saved = prefs().getString("friends_" + userId, "");
		for (String name : saved.split("\n")) {
			if (!TextUtils.isEmpty(name))
				data.names.add(name);
		}
	}

	public String[] load(FriendData data) {
		if (UserUtils.getAccessToken(context).isSessionValid())
			loadCached(data);
		else
			data.names.clear();
		return data.names.toArray(new String[data.names.size()]);
	}

	public void save(FriendData data) {
		prefs().edit().putString("friends_" + userId, TextUtils.join("\n", data.names)).commit();
	}
}
