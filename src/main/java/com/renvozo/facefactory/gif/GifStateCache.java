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
        bundle.putSerializable("value", frameInfoMap);
        bundle.putSerializable("save", savedStrings);
    }

    /**
     * savedStrings is guarded by this instance's monitor and frameInfoMap by the map itself; the
     * two are separate locks.
     */
    public synchronized void putString(String str, String str2) {
        savedStrings.put(str, str2);
    }

    /**
     * The value is {frameCount, firstFrameDelay}. DiskCachedBitmapLoader stores it after its frame
     * loop.
     */
    public void putFrameInfo(String str, int[] iArr) {
        synchronized (frameInfoMap) {
            frameInfoMap.put(str, iArr);
        }
    }

    public int[] getFrameInfo(String str) {
        int[] iArr;
        synchronized (frameInfoMap) {
            iArr = (int[]) frameInfoMap.get(str);
        }
        return iArr;
    }

    public synchronized String getString(String str) {
        String str2;
        if (savedStrings.get(str) == null) {
            str2 = null;
        } else {
            str2 = (String) savedStrings.get(str);
        }
        return str2;
    }

    public void clear() {
        synchronized (frameInfoMap) {
            frameInfoMap.clear();
        }
        synchronized (this) {
            savedStrings.clear();
        }
    }

    /**
     * Replaces both maps with the bundle's entries, using the same "value" and "save" keys that
     * saveState writes.
     */
    public void restoreState(Bundle bundle) {
        frameInfoMap = (HashMap) bundle.getSerializable("value");
        Logger.debug(TAG, " mHaspMap:" + frameInfoMap.size());
        savedStrings = (HashMap) bundle.getSerializable("save");
        Logger.debug(TAG, " mSaved:" + savedStrings.size());
    }
}
