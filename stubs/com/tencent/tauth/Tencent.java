// Stand-in for the QQ Connect SDK class com.tencent.tauth.Tencent (not served by any registry).
// Members called by utils/share/SinaOrQzoneShareActivity only. Nobody is signed in unless a test
// sets a session (setSessionValidForTest); even then the stand-in only lists the albums it keeps,
// and every other request answers "not signed in" through the listener: nothing is sent.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static boolean sessionValid = false;
	private static final String[] ALBUMS = { "手机相册" };
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	/** Only tests call this. */
	public static void setSessionValidForTest(boolean valid) {
		sessionValid = valid;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return sessionValid;
	}

	public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener, Object state) {
		if (listener == null)
			return;
		if (sessionValid && "photo/list_album".equals(graphPath)) {
			try {
				JSONArray albums = new JSONArray();
				for (int i = 0; i < ALBUMS.length; i++)
					albums.put(new JSONObject().put("albumid", String.valueOf(i + 1)).put("name", ALBUMS[i]));
				listener.onComplete(new JSONObject().put("ret", 0).put("album", albums), state);
				return;
			} catch (JSONException e) {
				throw new IllegalStateException(e);
			}
		}
		listener.onException(new IllegalStateException("QQ not signed in (" + appId + "): " + graphPath), state);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
