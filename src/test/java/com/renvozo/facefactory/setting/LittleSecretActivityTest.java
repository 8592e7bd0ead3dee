package com.renvozo.facefactory.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.renvozo.core.ShadowJNI;
import com.renvozo.facefactory.FacePhotoActivity;
import com.renvozo.facefactory.MakeFaceActivity;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.util.io.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LittleSecretActivityTest {
    private LittleSecretActivity secret;
    private WebView web;
    private WebViewClient client;

    @Before
    public void setUp() {
        ShadowJNI.setApkValid(true);
        ReflectionHelpers.setStaticField(AppSettings.class, "sInstance", null);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tvHiddenArea).performClick();
        secret = Robolectric.buildActivity(LittleSecretActivity.class, shadowOf(settings).getNextStartedActivity()).setup().get();
        web = secret.findViewById(R.id.webView);
        client = shadowOf(web).getWebViewClient();
    }

    /** The page's link as the WebView hands it to its client; returns the screen it starts. */
    private Intent follow(String link) {
        assertTrue(client.shouldOverrideUrlLoading(web, link));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(secret).getNextStartedActivity();
    }

    @Test
    public void linksOfTheBundledPageOpenTheirScreens() {
        assertEquals("file:///android_asset/ad/index.html", shadowOf(web).getLastLoadedUrl());
        Intent sticker = follow("bqgc://sticker");
        assertEquals(MakeFaceActivity.class.getName(), sticker.getComponent().getClassName());
        assertEquals(17, sticker.getIntExtra("EXTRA_FROM", 0));
        Intent comic = follow("bqgc://comic");
        assertEquals(18, comic.getIntExtra("EXTRA_FROM", 0));
        assertEquals(FacePhotoActivity.class.getName(), follow("bqgc://album").getComponent().getClassName());
        Intent video = follow("bqgc://browser?link=http%3A%2F%2Fv.example%2Fa.mp4&linktype=1");
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("video/*", video.getType());
        assertEquals("http://v.example/a.mp4", video.getDataString());
    }

    @Test
    public void theFirstCameraLinkAsksForCorrectionAndLaterOnesForTheIntro() {
        assertTrue(follow("bqgc://sticker").getBooleanExtra("CAMERA_CORRECT", false));
        assertFalse(AppSettings.getInstance().isFirstRunCamera());
        assertFalse(follow("bqgc://comic").getBooleanExtra("CAMERA_CORRECT", false));
        assertTrue(PrefsUtils.getBoolean("KEY_NEED_DISPLAY_ANIM", false));
        Intent page = follow("bqgc://browser?link=http%3A%2F%2Fw.example%2F");
        assertEquals(null, page.getType());
        assertEquals("http://w.example/", page.getDataString());
    }

    @Test
    public void aBrowserLinkWithoutItsTargetOpensNothing() {
        assertEquals(null, follow("bqgc://browser?linktype=1"));
    }

    @Test
    public void weixinWithoutWeChatSaysSo() {
        assertEquals(null, follow("bqgc://weixin"));
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        assertEquals(secret.getString(R.string.no_wechat_tips), ((TextView) tips.findViewById(R.id.state3)).getText().toString());
    }
}
