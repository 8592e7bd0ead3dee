/*
 * Keeps, per observer id, one callback and the most recent progress object, and pushes that
 * progress to the callback whenever it changes. updateInfo replaces the stored progress and
 * setState changes only its state. Both then go through notifyChanged to notifyObserver, which
 * calls the callback synchronously on the caller's thread.
 */
package com.renvozo.util.net;

import com.renvozo.util.net.request.ResponseCallback;

import java.util.HashMap;

/**
 * Process-wide registry mapping an observer id to one callback and its latest DownloadProgress.
 */
public class DownloadManager {

	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully built instance to
	 * other threads.
	 */
	private static volatile DownloadManager instance;
	private HashMap callbacks = new HashMap();
	private HashMap infoMap = new HashMap();

	private DownloadManager() {

	}

	public static DownloadManager getInstance() {
		if (instance == null) {
			synchronized (DownloadManager.class) {
				if (instance == null) {
					instance = new DownloadManager();
				}
			}
		}
		return instance;
	}

	private void putInfo(DownloadProgress info, Object observerId) {
		infoMap.put(observerId, info);
	}

	public void registerCallback(ResponseCallback callback, Object observerId) {
		// The first callback registered for an id wins: later registrations with the same id are
		// ignored, and this class has no way to remove one.
		if (!callbacks.containsKey(observerId)) {
			callbacks.put(observerId, callback);
		}
	}

	public void updateInfo(DownloadProgress info, Object observerId) {
		putInfo(info, observerId);
		notifyChanged(observerId);
	}

	public void setState(DownloadState state, Object observerId) {

        DebugLog.logDebug("DownloadManager","[setState] observerId = "+observerId+" state="+state);
        DownloadProgress info = (DownloadProgress) infoMap.get(observerId);
        if(info == null){
            putInfo(new DownloadProgress(DownloadState.FAILURE), observerId);
            notifyChanged(observerId);
        }else if(info.state != state){
            info.state = state;
            putInfo(info, observerId);
            notifyChanged(observerId);
        }
	}

	public void notifyObserver(Object observerId) {
		ResponseCallback callback = (ResponseCallback) callbacks.get(observerId);
		if (callback != null) {
            callback.onResponse(getInfo(observerId));
        }
	}

	public ResponseCallback getCallback(Object observerId){
        return (ResponseCallback)callbacks.get(observerId);
    }

	public DownloadProgress getInfo(Object observerId){
        return (DownloadProgress)infoMap.get(observerId);
    }

	public void notifyChanged(Object observerId) {
		notifyObserver(observerId);
	}

}
