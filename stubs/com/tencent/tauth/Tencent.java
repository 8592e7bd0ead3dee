// Stand-in for the QQ Connect SDK class com.tencent.tauth.Tencent (not served by any registry).
// Members called by utils/share/SinaOrQzoneShareActivity only. Nobody is signed in: every request
// answers "not signed in" through the listener and nothing is sent.
package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class Tencent {
	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public boolean isSessionValid() {
		return false;
	}

	public void requestAsync(String graphPath, Bundle params, String httpMethod, IRequestListener listener, Object state) {
		if (listener != null)
			listener.onException(new IllegalStateException("QQ not signed in (" + appId + "): " + graphPath), state);
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}
