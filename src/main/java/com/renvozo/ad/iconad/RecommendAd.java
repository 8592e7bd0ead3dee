/*
 * Keeps a single recommended app in static fields that the whole process shares. loadData fills
 * them from the "recommend" object of a JSON string, and hasAd tells whether a url was found.
 */
package com.renvozo.ad.iconad;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendAd {

    public static String title;
    public static String packageName;
    public static String url;

    public static String id;

    public static void loadData(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject != null) {
                JSONObject recommendObj = jsonObject.optJSONObject("recommend");
                if (recommendObj != null) {
                    // optString gives an empty string for a missing key, so hasAd is false when
                    // "url" is absent.
                    title = recommendObj.optString("title");
                    packageName = recommendObj.optString("appid");
                    url = recommendObj.optString("url");
                }
            }
        } catch (JSONException e) {
            // Invalid JSON leaves the earlier values in place.
            Log.d("mtAd", null, e);
        }
    }

    public static boolean hasAd() {
        return !TextUtils.isEmpty(url);
    }

    /**
     * Resets the three parsed fields and leaves id unchanged.
     */
    public static void clearData() {
        title = null;
        packageName = null;
        url = null;
    }
}
