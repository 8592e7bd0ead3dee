package com.elvevik.gou.umeng.fb.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.net.Uri;

import com.elvevik.gou.config.ServerConfig;
import com.renvozo.util.stream.StreamUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * The user's feedback thread, kept in preferences "umeng_feedback". sync() posts each reply not sent
 * yet to ServerConfig.dataServer + "feedback.do" (form feedback_id, content), or feedback_id alone
 * when none is pending, and adds the developer replies the server may answer with.
 */
public class Conversation {
	public interface SyncListener {
		void onReceiveDevReply(List list);

		void onSendUserReply(List list);
	}

	private final SharedPreferences prefs;
	private final String feedbackId;
	private final String appkey;
	private final List<Reply> replies = new ArrayList<Reply>();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public Conversation(Context context, String appkey) {
		this.prefs = context.getSharedPreferences("umeng_feedback", Context.MODE_PRIVATE);
		this.appkey = appkey;
		String id = prefs.getString("feedback_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			prefs.edit().putString("feedback_id", id).commit();
		}
		feedbackId = id;
		try {
			JSONArray array = new JSONArray(prefs.getString("replies", "[]"));
			for (int i = 0; i < array.length(); i++) {
				replies.add(parse(array.getJSONObject(i)));
			}
		} catch (Exception e) {
		}
	}

	private static Reply parse(JSONObject json) throws Exception {
		String type = json.getString("type");
		if (Reply.TYPE.DEV_REPLY.name().equals(type)) {
			return new DevReply(json);
		} else if (Reply.TYPE.NEW_FEEDBACK.name().equals(type)) {
			return new UserTitleReply(json);
		}
		return new UserReply(json);
	}

	private synchronized void save() {
		JSONArray array = new JSONArray();
		for (Reply reply : replies) {
			array.put(reply.toJson());
		}
		prefs.edit().putString("replies", array.toString()).commit();
	}

	public List<Reply> getReplyList() {
		return replies;
	}

	/** The first message opens the thread. */
	public void addUserReply(String content) {
		replies.add(replies.isEmpty() ? new UserTitleReply(content, feedbackId, appkey, null)
				: new UserReply(content, feedbackId, appkey, null));
		save();
	}

	public void sync(final SyncListener listener) {
		final List<Reply> sending = new ArrayList<Reply>();
		for (Reply reply : replies) {
			if (reply.pending) {
				sending.add(reply);
			}
		}
		if (sending.isEmpty()) {
			sending.add(null); // nothing to send: ask for the developer's replies alone
		}
		new Thread() {
			@Override
			public void run() {
				final List<Reply> received = new ArrayList<Reply>();
				final List<Reply> sent = new ArrayList<Reply>();
				for (Reply reply : sending) {
					HttpURLConnection conn = null;
					OutputStream os = null;
					InputStream in = null;
					try {
						String body = "feedback_id=" + Uri.encode(feedbackId) + (reply == null ? "" : "&content=" + Uri.encode(reply.content));
						conn = (HttpURLConnection) new URL(ServerConfig.dataServer + "feedback.do").openConnection();
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
						os = conn.getOutputStream();
						os.write(body.getBytes("UTF-8"));
						os.close();
						in = conn.getInputStream();
						byte[] bytes = StreamUtils.readStream(in, -1);
						if (reply != null) {
							sent.add(reply);
						}
						// {"code":0,"result":...}: a list in result holds the developer's replies
						JSONArray answer = new JSONObject(new String(bytes, "UTF-8")).optJSONArray("result");
						for (int i = 0; answer != null && i < answer.length(); i++) {
							received.add(new DevReply(answer.getJSONObject(i)));
						}
					} catch (Exception e) {
					} finally {
						StreamUtils.closeQuietly(os);
						StreamUtils.closeQuietly(in);
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						for (Reply reply : sent) {
							reply.pending = false;
						}
						replies.addAll(received);
						save();
						if (listener != null) {
							listener.onSendUserReply(sent);
							listener.onReceiveDevReply(received);
						}
					}
				});
			}
		}.start();
	}
}
