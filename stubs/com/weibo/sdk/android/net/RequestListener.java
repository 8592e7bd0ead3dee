// Stand-in for the Sina Weibo SDK request callback (see StatusesAPI.java).
package com.weibo.sdk.android.net;

public interface RequestListener {
	void onComplete(String response);

	void onError(Exception e);
}
