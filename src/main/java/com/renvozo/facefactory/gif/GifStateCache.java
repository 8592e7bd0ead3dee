/*
 * Singleton holding per-path GIF frame info, an int array of frame count and first frame delay
 * written by DiskCachedBitmapLoader, plus a string map. Both maps can be saved into a Bundle and
 * restored from one.
 */
package com.renvozo.facefactory.gif;

import android.os.Bundle;

import com.renvozo.util.log.Logger;

import java.util.HashMap;

/**
 * 缓存逻辑
 *
 */
public class GifStateCache {
    private static final String TAG = GifStateCache.class.getSimpleName();
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static GifStateCache sInstance = new GifStateCache();
    private HashMap frameInfoMap = new HashMap();
    private HashMap savedStrings = new HashMap();

    public static GifStateCache getInstance() {
        return sInstance;
    }

    public void saveState(Bundle bundle) {
        // Keys "value" and "save" must match those read in restoreState.
        bundle.putSerializable("value", frameInfoMap);
        bundle.putSerializable("save", savedStrings);
    }

    public synchronized void putString(String key, String value) {
        savedStrings.put(key, value);
    }

    /**
     * frameInfoMap is guarded by its own monitor and savedStrings by this object, so clear takes
     * both locks in turn rather than together.
     */
    public void putFrameInfo(String key, int[] frameInfo) {
        synchronized (frameInfoMap) {
            frameInfoMap.put(key, frameInfo);
        }
    }

    public int[] getFrameInfo(String key) {
        int[] frameInfo;
        synchronized (frameInfoMap) {
            frameInfo = (int[]) frameInfoMap.get(key);
        }
        return frameInfo;
    }

    public synchronized String getString(String key) {
        String value;
        if (savedStrings.get(key) == null) {
            value = null;
        } else {
            value = (String) savedStrings.get(key);
        }
        return value;
    }

    public void clear() {
        synchronized (frameInfoMap) {
            frameInfoMap.clear();
        }
        synchronized (this) {
            savedStrings.clear();
        }
    }

    public void restoreState(Bundle bundle) {
        // Replaces both maps wholesale rather than merging into the current ones.
        frameInfoMap = (HashMap) bundle.getSerializable("value");
        Logger.debug(TAG, " mHaspMap:" + frameInfoMap.size());
        savedStrings = (HashMap) bundle.getSerializable("save");
        Logger.debug(TAG, " mSaved:" + savedStrings.size());
    }
}
