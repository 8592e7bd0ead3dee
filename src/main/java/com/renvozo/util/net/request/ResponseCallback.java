package com.renvozo.util.net.request;

import com.renvozo.util.net.DownloadInfo2;

/**
 * Called with the observer's current DownloadInfo2 on each change; info may be null.
 */
public interface ResponseCallback {
	public void onResponse(DownloadInfo2 info);
}
