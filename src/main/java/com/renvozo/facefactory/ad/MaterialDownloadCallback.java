/*
 * Receives progress of the material-package download that the fragment starts, and applies it to
 * the fragment's shared fields and progress dialog. onConnected records the session id and clears
 * the cancel flag. Every later callback acts only while its session id still matches, so events
 * for a session that cancelDownload reset to -1 are ignored. Success unzips the package and opens
 * MakeFaceActivity, while an error hands control to the fragment's retry logic.
 */
package com.renvozo.facefactory.ad;

import com.renvozo.library.net.HttpUtil.HttpHandlerCallBack;
import com.renvozo.util.log.Logger;

class MaterialDownloadCallback extends HttpHandlerCallBack {

	final AdWebViewFragment adFragment;
	MaterialDownloadCallback (AdWebViewFragment adFragment) {
		this.adFragment = adFragment;
	}
	
	@Override
	public void onConnected(int sessionId) {
		super.onConnected(sessionId);
		Logger.debug("adwebview", "sessionId: connected" + sessionId);
		// This id is the key every later callback compares against. Clearing the cancel flag lets
		// progress and completion take effect for the new session.
		adFragment.downloadSessionId = sessionId;
		adFragment.downloadCancelled = false;

	}

	@Override
	public void onProcessError(int sessionId, int errorCode, Exception e) {
		super.onProcessError(sessionId, errorCode, e);
		Logger.debug("adwebview", "sessionId: onProcessError" + sessionId
				+ " download:" + adFragment.downloadSessionId);
		// On error it clears downloading, closes the dialog, and lets the fragment either show the
		// retry dialog or defer it while paused.
		if (sessionId == adFragment.downloadSessionId) {
			synchronized (adFragment) {
				adFragment.downloading = false;
			}
			adFragment.progressDialog.dismiss();
			adFragment.onDownloadError();
		}
	}

	@Override
	public void onProcessUpdate(int sessionId, int percent) {
		Logger.debug("adwebview", "sessionId: onProcessUpdate" + sessionId
				+ " percent:" + percent + " download:"
				+ adFragment.downloadSessionId);
		if (sessionId == adFragment.downloadSessionId) {
			synchronized (adFragment) {
				// Progress stops updating once the user has cancelled.
				if (!adFragment.downloadCancelled) {
					adFragment.progressDialog.setProgress(percent);
				}
			}
		}
	}

	@Override
	public void onProcessCancel(int sessionId) {
		super.onProcessCancel(sessionId);
		Logger.debug("adwebview", "sessionId: onProcessCancel" + sessionId
				+ " download:" + adFragment.downloadSessionId);
		if (sessionId == adFragment.downloadSessionId) {
			synchronized (adFragment) {
				adFragment.downloading = false;
			}
			adFragment.showToast("取消下载");
		}
	}

	/**
	 * Reached through onFinish, which casts the result object to Integer.
	 */
	public void onDownloadFinish(int sessionId, Integer filePath,
                                 String tag) {
		super.onFinish(sessionId, filePath, tag);
		Logger.debug("adwebview", "sessionId: onFinish" + sessionId
				+ " download:" + adFragment.downloadSessionId);
		if (sessionId == adFragment.downloadSessionId) {
			synchronized (adFragment) {
				adFragment.downloading = false;
				// Unzips and launches only if the download was not cancelled. Both paths are
				// recomputed from the names resolveMaterialUrl set.
				if (!adFragment.downloadCancelled) {
					adFragment.unzipMaterial(adFragment.getZipFilePath(),
							adFragment.getUnzipPath());
					adFragment.progressDialog.dismiss();
					adFragment.openMakeFaceActivity();
				}
			}

		}
	}

	@Override
	public void onFinish(int sessionId, Object filePath,
                         String tag) {
		onDownloadFinish(sessionId, (Integer) filePath, tag);
	}

	@Override
	public void onSpeedListener(int sessionId, long startTime, long progress) {
		super.onSpeedListener(sessionId, startTime, progress);
	}

}
