// Stand-in for the Sina Weibo SDK status API: the service is never reached, every upload
// answers "not signed in" and nothing is sent.
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.net.RequestListener;

public class StatusesAPI {
	public StatusesAPI(Oauth2AccessToken token) {
	}

	public void upload(String content, String file, String lat, String lon, RequestListener listener) {
		listener.onError(new IllegalStateException("Weibo not signed in"));
	}
}
