/*
 * Sends ad events to the MobclickAgent analytics library, with one static method for each kind of
 * event. Show, enter and title-ad events carry only the ad id as a string label. The popularize
 * event sends a map with the id and the install URL. AdEventListener reports show and enter
 * events, and AdWebviewActivity reports title-ad and popularize events.
 */
package com.renvozo.facefactory.ad;

import android.content.Context;

import com.renvozo.ad.iconad.Ad;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class AdAnalytics {

    /**
     * Event ids are public and not final, so any code can reassign one and change the name that
     * later reports are sent under.
     */
    public static String SHOW_EVENT = "ad_show";
    public static String ENTER_EVENT = "ad_enter";
    public static String POPULARIZE_EVENT = "ad_popularize";
    public static String TITLE_AD_EVENT = "ad_titlead";
    public static String ACTIVITY_EVENT = "ad_activity";

    public static String MEIHUA_FUNCTION_EVENT = "ad_function_meihua";
    public static String MEIHUA_BORDER_FUNCTION_EVENT = "ad_function_meihua_border";
    public static String MEIRONG_FUNCTION_EVENT = "ad_function_meirong";
    public static String PAIZHAO_FUNCTION_EVENT = "ad_function_paizhao";
    public static String PINTU_FUNCTION_EVENT = "ad_function_pintu";

    public static String SHARE_QZONE_EVENT = "ad_share_qqzone";
    public static String SHARE_RENREN_EVENT = "ad_share_renren";
    public static String SHARE_SINA_EVENT = "ad_share_sina";
    public static String SHARE_TENCENT_EVENT = "ad_share_tencent";
    public static String SHARE_SUCCESS_QZONE_EVENT = "ad_share_success_qqzone";
    public static String SHARE_SUCCESS_RENREN_EVENT = "ad_share_success_renren";
    public static String SHARE_SUCCESS_SINA_EVENT = "ad_share_success_sina";
    public static String SHARE_SUCCESS_TENCENT_EVENT = "ad_share_success_tencent";


    public static void reportShow(Context context,Ad ad){
        // ad.id + "" turns the id into the label string; a null ad throws before any event is
        // sent.
        MobclickAgent.onEvent(context, SHOW_EVENT, ad.id+"");
    }

    public static void reportPopularize(Context context,Ad ad,String adInstallApkUrl){
        // Attribute map for the event: mtad_id holds the id as text and url holds the install URL
        // exactly as passed.
        HashMap<String, String> value = new HashMap<String, String>();

        value.put("mtad_id", ad.id+"");
        value.put("url", adInstallApkUrl);

        MobclickAgent.onEvent(context, POPULARIZE_EVENT, value);

    }
    public static void reportEnter(Context context,Ad ad){
        MobclickAgent.onEvent(context, ENTER_EVENT, ad.id+"");
    }
    public static void reportTitleAd(Context context,Ad ad){

        MobclickAgent.onEvent(context, TITLE_AD_EVENT, ad.id+"");
    }

}
