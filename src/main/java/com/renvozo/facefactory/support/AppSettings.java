/*
 * Keeps app-wide flags, one index, one text value and four orientation integers in a single
 * private SharedPreferences file. Each getter returns a fixed default when its key is absent. Each
 * setter writes through one editor shared by the instance and calls apply(). After apply() a later
 * getter sees the new value at once, while the disk write finishes in the background. Callers
 * normally go through the lazily built shared instance, though the public constructor can open
 * more instances over the same file.
 */
package com.renvozo.facefactory.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvozo.util.app.BaseApplication;

public class AppSettings {
    /**
     * Null until the first getInstance call, then holds the shared instance for the rest of the
     * process.
     */
    private static AppSettings sInstance = null;

    private static final String KEY_IS_FIRST_RUN_CAMERA = "KEY_IS_FIRST_RUN_CAMERA";
    private static final String KEY_CALL_LITTLE_SECRET = "KEY_CALL_LITTLE_SECRET";
    private static final String KEY_SAVE_ORI = "KEY_SAVE_ORI";

    private static final String KEY_STICKER_HISTORY_EMPTY = "KEY_STICKER_HISTORY_EMPTY";
    private static final String KEY_COMMIC_HISTORY_EMPTY = "KEY_COMMIC_HISTORY_EMPTY";

    private static final String KEY_FACETYPE_INDEX = "KEY_FACETYPE_INDEX";
    private static final String FEEDBACK_INFOMATION = "FEEDBACK_INFOMATION";

    /**
     * These four keys are public, so other code can read or write the same entries directly. The
     * stored key strings end in the suffix shown, not in the constant names.
     */
    public static final String NEW_REAR_ORITATION =  "NEW_REAR_ORITATION_NEW";
    public static final String NEW_FRONT_ORITATION =  "NEW_FRONT_ORITATION_NEW";
    public static final String NEW_REAR_IMAGE_ORITATION =  "NEW_REAR_IMAGE_ORITATION_NEW";
    public static final String NEW_FRONT_IMAGE_ORITATION =  "NEW_FRONT_IMAGE_ORITATION_NEW";

    private static final String KEY_UNLOCK_WEIXIN = "KEY_UNLOCK_WEIXIN";
    private static final String KEY_UNLOCK_MYXJ = "KEY_UNLOCK_MYXJ";
    private static final String KEY_UNLOCK_FUJIAN = "KEY_UNLOCK_FUJIAN";
    private static final String KEY_UNLOCK_WEIBO = "KEY_UNLOCK_WEIBO";
    private static final String KEY_FUJIAN_SHOW_UNLOCK = "KEY_FUJIAN_SHOW_UNLOCK";
    private static final String KEY_INSTALL_KOUDAI = "KEY_INSTALL_KOUDAI";

    private SharedPreferences prefs ;
    /**
     * Created once per instance and reused by every setter. Each setter puts exactly one value and
     * applies it at once.
     */
    private SharedPreferences.Editor editor;

    /**
     * The file name and private mode are fixed, so every instance reads and writes the same
     * entries.
     */
    public AppSettings(Context context) {
        prefs = context.getSharedPreferences("SETTING_INFO", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Double-checked creation. The outer null test skips the lock once the instance exists. The
     * inner test stops two threads that both saw null from each building one. The context comes
     * from BaseApplication.getInstance(), so that call must already return a usable context.
     */
    public static AppSettings getInstance() {
        if (sInstance == null) {
            synchronized (AppSettings.class) {
                if (sInstance == null) {
                    sInstance = new AppSettings(BaseApplication.getInstance());
                }
            }
        }
        return sInstance;
    }

    // 是否打开过 相机欢迎页
    public boolean isFirstRunCamera() {
        // Defaults to true, so the first run is assumed until setFirstRunCamera(false) is stored.
        return prefs.getBoolean(KEY_IS_FIRST_RUN_CAMERA, true);
    }

    /**
     * Returns true every time. The boolean setters below all return true too, since apply()
     * reports no write failure to the caller.
     */
    public boolean setFirstRunCamera(boolean first) {
        editor.putBoolean(KEY_IS_FIRST_RUN_CAMERA, first);
        editor.apply();
        return true;
    }

    public boolean isCallLittleSecret() {
        return prefs.getBoolean(KEY_CALL_LITTLE_SECRET, true);
    }

    public boolean setCallLittleSecret(boolean call) {
        editor.putBoolean(KEY_CALL_LITTLE_SECRET, call);
        editor.apply();
        return true;
    }

    public boolean isSaveOri() {
        // Unlike the two flags above, this one defaults to false.
        return prefs.getBoolean(KEY_SAVE_ORI, false);
    }

    public boolean setSaveOri(boolean save) {
        editor.putBoolean(KEY_SAVE_ORI, save);
        editor.apply();
        return true;
    }

    public boolean isStickerHistoryEmpty() {
        // Both history flags default to true, so a history counts as empty until a setter stores
        // false.
        return prefs.getBoolean(KEY_STICKER_HISTORY_EMPTY, true);
    }

    public boolean setStickerHistoryEmpty(boolean save) {
        editor.putBoolean(KEY_STICKER_HISTORY_EMPTY, save);
        editor.apply();
        return true;
    }

    public boolean isComicHistoryEmpty() {
        return prefs.getBoolean(KEY_COMMIC_HISTORY_EMPTY, true);
    }

    public boolean setComicHistoryEmpty(boolean first) {
        editor.putBoolean(KEY_COMMIC_HISTORY_EMPTY, first);
        editor.apply();
        return true;
    }

    public int getFacetypeIndex() {
        // Returns 0 when no index has been stored.
        return prefs.getInt(KEY_FACETYPE_INDEX, 0);
    }

    public boolean setFacetypeIndex(int index) {
        editor.putInt(KEY_FACETYPE_INDEX, index);
        editor.apply();
        return true;
    }

    public String getFeedbackInfo() {
        // Returns null when no value has been stored, so callers must handle null.
        return prefs.getString(FEEDBACK_INFOMATION, null);
    }

    public boolean setFeedbackInfo(String info) {
        // Per the SharedPreferences contract, putting null removes the key, and the getter then
        // returns null again.
        editor.putString(FEEDBACK_INFOMATION, info);
        editor.apply();
        return true;
    }

    public boolean isUnlockWeixin() {
        // Every unlock, show and install flag in this group defaults to false until its setter
        // stores true.
        return prefs.getBoolean(KEY_UNLOCK_WEIXIN, false);
    }

    public boolean setUnlockWeixin(boolean unlock) {
        editor.putBoolean(KEY_UNLOCK_WEIXIN, unlock);
        editor.apply();
        return true;
    }

    public boolean isUnlockMyxj() {
        return prefs.getBoolean(KEY_UNLOCK_MYXJ, false);
    }

    public boolean setUnlockMyxj(boolean unlock) {
        editor.putBoolean(KEY_UNLOCK_MYXJ, unlock);
        editor.apply();
        return true;
    }

    public boolean isUnlockFujian() {
        return prefs.getBoolean(KEY_UNLOCK_FUJIAN, false);
    }

    public boolean setUnlockFujian(boolean unlock) {
        editor.putBoolean(KEY_UNLOCK_FUJIAN, unlock);
        editor.apply();
        return true;
    }

    public boolean isUnlockWeibo() {
        return prefs.getBoolean(KEY_UNLOCK_WEIBO, false);
    }

    public boolean setUnlockWeibo(boolean unlock) {
        editor.putBoolean(KEY_UNLOCK_WEIBO, unlock);
        editor.apply();
        return true;
    }

    public boolean isFujianShowUnlock() {
        return prefs.getBoolean(KEY_FUJIAN_SHOW_UNLOCK, false);
    }

    public boolean setFujianShowUnlock(boolean unlock) {
        editor.putBoolean(KEY_FUJIAN_SHOW_UNLOCK, unlock);
        editor.apply();
        return true;
    }

    public boolean isInstallKoudai() {
        return prefs.getBoolean(KEY_INSTALL_KOUDAI, false);
    }

    public boolean setInstallKoudai(boolean installed) {
        editor.putBoolean(KEY_INSTALL_KOUDAI, installed);
        editor.apply();
        return true;
    }


    /**
     * Both non-image orientation values default to 0.
     */
    public int getNewRearOrientation() {
        return prefs.getInt(NEW_REAR_ORITATION, 0);
    }

    /**
     * The orientation setters return void, unlike the boolean setters above.
     */
    public void setNewRearOrientation(int orientation) {
        editor.putInt(NEW_REAR_ORITATION, orientation);
        editor.apply();
    }

    public int getNewFrontOrientation() {
        return prefs.getInt(NEW_FRONT_ORITATION, 0);
    }

    public void setNewFrontOrientation(int orientation) {
        editor.putInt(NEW_FRONT_ORITATION, orientation);
        editor.apply();
    }

    public int getNewRearImageOrientation() {
        // The image orientation defaults differ: 1 for rear, and 3 for front in
        // getNewFrontImageOrientation.
        return prefs.getInt(NEW_REAR_IMAGE_ORITATION, 1);
    }

    public void setNewRearImageOrientation(int orientation) {
        editor.putInt(NEW_REAR_IMAGE_ORITATION, orientation);
        editor.apply();

    }


    public int getNewFrontImageOrientation() {
        return prefs.getInt(NEW_FRONT_IMAGE_ORITATION, 3);
    }

    public void setNewFrontImageOrientation(int orientation) {
        editor.putInt(NEW_FRONT_IMAGE_ORITATION, orientation);
        editor.apply();
    }
}
