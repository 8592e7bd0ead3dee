package com.elvevik.gou.umeng.fb.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/** One message of a feedback conversation; toJson() and the JSON constructor round-trip it. */
public abstract class Reply {
	public enum TYPE {
		NEW_FEEDBACK, DEV_REPLY, USER_REPLY
	}

	protected String content;
	protected String feedbackId;
	protected String appkey;
	protected String userId;
	protected TYPE type;
	protected Date datetime;
	/** A user reply not sent to the server yet. */
	boolean pending;

	protected Reply(String content, String feedbackId, String appkey, String userId, TYPE type) {
		this.content = content;
		this.feedbackId = feedbackId;
		this.appkey = appkey;
		this.userId = userId;
		this.type = type;
		this.datetime = new Date();
		this.pending = type != TYPE.DEV_REPLY;
	}

	protected Reply(JSONObject json) throws JSONException {
		content = json.optString("content");
		feedbackId = json.optString("feedback_id");
		appkey = json.optString("appkey");
		userId = json.optString("user_id");
		type = TYPE.valueOf(json.getString("type"));
		datetime = new Date(json.optLong("datetime", System.currentTimeMillis()));
		pending = json.optBoolean("pending");
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("content", content).put("feedback_id", feedbackId).put("appkey", appkey).put("user_id", userId)
					.put("type", type.name()).put("datetime", datetime.getTime()).put("pending", pending);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public Date getDatetime() {
		return datetime;
	}

	public String getContent() {
		return content;
	}
}
