package com.elvevik.gou.umeng.fb;

import android.content.Context;
import android.content.SharedPreferences;

import com.elvevik.gou.umeng.fb.model.Conversation;
import com.elvevik.gou.umeng.fb.model.UserInfo;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** The feedback thread and the user's contact info (preferences "umeng_feedback"). */
public class FeedbackAgent {
	private final Context context;
	private final SharedPreferences prefs;

	public FeedbackAgent(Context context) {
		this.context = context.getApplicationContext();
		this.prefs = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
	}

	public Conversation getDefaultConversation() {
		return new Conversation(context, context.getPackageName());
	}

	/** The saved user info, or null before one was saved. */
	public UserInfo getUserInfo() {
		String saved = prefs.getString("user_info", null);
		if (saved == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(saved);
			UserInfo info = new UserInfo();
			info.setAgeGroup(json.optInt("age_group", -1));
			info.setGender(json.optString("gender", ""));
			info.setContact(toMap(json.optJSONObject("contact")));
			info.setRemark(toMap(json.optJSONObject("remark")));
			return info;
		} catch (Exception e) {
			return null;
		}
	}

	private static Map<String, String> toMap(JSONObject json) {
		Map<String, String> map = new HashMap<String, String>();
		if (json != null) {
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				map.put(key, json.optString(key));
			}
		}
		return map;
	}

	public void setUserInfo(UserInfo info) {
		prefs.edit().putString("user_info", info.toJson().toString()).putLong("user_info_time", System.currentTimeMillis()).commit();
	}

	/** When the user info was last saved (0: never). */
	public long getUserInfoLastUpdateAt() {
		return prefs.getLong("user_info_time", 0);
	}
}
