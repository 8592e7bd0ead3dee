/*
 * Receives download-service callbacks on the client side and keeps ThemeItemFragment.mDownloading
 * in step with the APK download, showing toasts on cancel and failure. Each callback first passes
 * the URL through isTargetUrl and ignores every other download. Writes to mDownloading are made
 * under the fragment's monitor, the same lock startDownload takes. The fragment hands this
 * messenger to its DownloadMessengerCallback in onStart and withdraws it in onStop.
 */
package com.renvozo.facefactory.theme;

import android.text.TextUtils;

import com.renvozo.library.net.DownloadClientMessenger;
import com.renvozo.library.net.DownloadInfo;
import com.renvozo.util.log.Logger;

class ApkDownloadMessenger extends DownloadClientMessenger
{

	final ThemeItemFragment fragment;
	/**
	 * Creation time in milliseconds; equals compares only this, so two instances created in the
	 * same millisecond count as equal.
	 */
	private long createdAt = System.currentTimeMillis();
	
	ApkDownloadMessenger(ThemeItemFragment fragment)
	{
		super();
		this.fragment = fragment;
	}
	
	/**
	 * The URL comparison ignores case, and a null or empty URL returns false without scanning.
	 * Otherwise it returns true only if at least one slot in mLockList holds 4. For example, {1,
	 * -1, 4, -1} with a matching URL returns true at i = 2. mLockList must be non-null when a
	 * non-empty URL arrives.
	 */
	private boolean isTargetUrl(String url)
	{
		if(!TextUtils.isEmpty(url))
		{
			for ( int i = 0; i < fragment.mLockList.length; ++i )
			{
				if (fragment.mLockList[i] == 4
						&& "http://dl.example/camera.apk".toLowerCase().equals(url.toLowerCase()))
				{
					return true;
				}
			}
		}
		
		return false;
	}
	
	@Override
	public boolean equals(Object o)
	{
		if(o == null || !(o instanceof ApkDownloadMessenger))
			return false;
		
		ApkDownloadMessenger m = (ApkDownloadMessenger)o;
		return m.createdAt == this.createdAt;
	}
	
	@Override
	public void onDownloadCanceled(int requestId, DownloadInfo info){
		if(isTargetUrl(info.getDownloadUrl()))
		{
			synchronized ( fragment )
			{
				// Clearing the flag makes the next locked click in handleLockedClick show the
				// unlock dialog instead of the downloading toast, unless the service still reports
				// the URL as downloading.
				fragment.mDownloading = false;
			}
			fragment.showActivityToast("取消下载");
			Logger.debug(ThemeItemFragment.TAG, "ClientMessenger onDownloadCanceled");
		}
	}
	
	@Override
	public void onDownloadContinue(int requestId, DownloadInfo info)
	{
		
		if(isTargetUrl(info.getDownloadUrl()))
		{
			synchronized ( fragment )
			{
				// A resumed download counts as running again, so locked clicks show the
				// downloading toast.
				fragment.mDownloading = true;
			}
		}
	}
	
	@Override
	public void onDownloadFailed(int requestId, DownloadInfo info)
	{
		if(isTargetUrl(info.getDownloadUrl()))
		{
			synchronized ( fragment )
			{
				fragment.mDownloading = false;
			}
			fragment.showActivityToast("下载失败，请重试!");
			Logger.debug(ThemeItemFragment.TAG, "ClientMessenger onDownloadFailed");
		}
	}
	
	@Override
	public void onDownloadProgressUpdate(int requestId, DownloadInfo info)
	{
		// Progress is not forwarded from here; the method only filters and returns.
		if(!isTargetUrl(info.getDownloadUrl()))
			return;
	}
	
	@Override
	public void onDownloadStart(int requestId, DownloadInfo info)
	{
		if(isTargetUrl(info.getDownloadUrl()))
		{
			Logger.debug(ThemeItemFragment.TAG, "ClientMessenger onDownloadStart");
		}
	}
	
	@Override
	public void onDownloadSucceed(int requestId, DownloadInfo info)
	{
		if(isTargetUrl(info.getDownloadUrl()))
		{
			synchronized ( fragment )
			{
				// Only the flag is reset here; ApkDownloadListener sets the finished flag and
				// opens the file.
				fragment.mDownloading = false;
			}
			Logger.debug(ThemeItemFragment.TAG, "ClientMessenger onDownloadSucceed");
		}
	}
}
