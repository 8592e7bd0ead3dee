package com.renvozo.util.net.request;

import com.renvozo.util.net.DownloadProgress;

/**
 * Called with the observer's current DownloadProgress on each change; info may be null.
 */
public interface ResponseCallback {
	public void onResponse(DownloadProgress info);
}
