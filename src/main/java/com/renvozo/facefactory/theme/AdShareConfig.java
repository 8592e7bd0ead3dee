/*
 * Loads share text for an ad activity from a share.config JSON file, and lazily reads the ad id
 * from preferences. The file sits under a directory whose path is stored in preferences. The
 * constructor runs loadConfig at once, so shareText is set, or left null, before any getter runs;
 * getTimeLineText then parses its value out of shareText.
 */
package com.renvozo.facefactory.theme;

import android.text.TextUtils;

import java.io.File;

import org.json.JSONException;

import com.renvozo.util.io.PrefsUtils;
import com.renvozo.util.log.Logger;
import com.renvozo.util.net.JsonUtils;
import com.renvozo.util.text.ConfigFileReader;

public class AdShareConfig
{
    private static final String TAG = AdShareConfig.class.getSimpleName();

    private String shareText;
    private String timeLineText;
    private int adId = -1;

    public AdShareConfig()
    {
        loadConfig();
    }

    /**
     * 读取配置文件
     */
    public void loadConfig()
    {
        // share.config所在目录
        String unZipPath = PrefsUtils.getString("EXTRA_AD_ACTIVITY_ZIP_PATH", null);
        // With no stored directory nothing is loaded and shareText stays null.
        if(unZipPath == null) return;
        String configFilePath;
        // This avoids a doubled separator: "/data/ad/" gives "/data/ad/activity/share.config",
        // while "/data/ad" gets a separator inserted first.
        if(unZipPath.endsWith("/"))
        {
            configFilePath = unZipPath + "activity/share.config";
        }else{
            configFilePath = unZipPath + File.separator + "activity/share.config";
        }
        Logger.debug(TAG,"configFilePath:" + configFilePath);
        try
        {
            String content = ConfigFileReader.readConfigJson(configFilePath);
            shareText = JsonUtils.getJsonString(content, "shareText");
        }
        catch (Exception e)
        {
            e.printStackTrace();
            Logger.error(TAG,"getException from config share file");
        }
    }

    public String getTimeLineText()
    {
        if(TextUtils.isEmpty(timeLineText))
        {
            try
            {
                timeLineText = JsonUtils.optJsonString(shareText, "timeLineText");
                return timeLineText == null ? "" : timeLineText;
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return timeLineText;
    }

    public int getAdId()
    {
        // -1 marks "not read yet", so a stored value of -1 is read again on every call.
        if ( adId == -1 )
        {
            adId = PrefsUtils.getInt("EXTRA_AD_ACTIVITY_AD_ID" , -1 ) ;
        }
        return adId;
    }

}
