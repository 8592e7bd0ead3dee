package com.renvozo.facefactory.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.TextView;

import com.renvozo.ad.iconad.Ad;
import com.renvozo.ad.iconad.AdClient;
import com.renvozo.ad.iconad.AdView;
import com.renvozo.ad.iconad.Function;
import com.renvozo.core.ShadowJNI;
import com.renvozo.facefactory.MainActivity;
import com.renvozo.facefactory.MakeFaceActivity;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.stubserver.LocalServer;
import com.renvozo.util.io.PrefsUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AdWebviewActivityTest {
    private LocalServer server;

    @Before
    public void setUp() throws Exception {
        ShadowJNI.setApkValid(true);
        ReflectionHelpers.setStaticField(AppSettings.class, "sInstance", null);
        ShadowStatFs.registerStats(AppConfig.rootDir, 100000, 100000, 100000);
        // The library's callback looper, made once per JVM, is quit with the previous test.
        android.os.HandlerThread callbacks = new android.os.HandlerThread("download_factory");
        callbacks.start();
        ReflectionHelpers.setStaticField(com.renvozo.library.net.HttpFactory.class, "looper", callbacks.getLooper());
        server = LocalServer.start();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            // The library posts its callbacks 10 ms ahead on the looper clock: let it run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }

    private static AdView banner(MainActivity main) {
        return (AdView) ((ViewGroup) main.findViewById(R.id.framelayout_adlayout)).getChildAt(0);
    }

    private static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBannerShowsAServedAdCachedAsThuAndItsClickActsByType() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdView adView = banner(main);
        waitFor(() -> adView.getChildCount() == 2);
        assertEquals(1, server.received("/ad/androidbqgc.json").size());
        Ad shown = (Ad) ((List<?>) ReflectionHelpers.getField(adView, "adsList")).get(adView.getDisplayedChild());
        assertTrue(shown.savePath, shown.savePath.endsWith("/ad/" + shown.imgUrl.replaceAll(".*/|\\.png", "") + ".thu"));
        assertTrue(new File(shown.savePath).length() > 0);
        tap(adView);
        Intent next = shadowOf(main).getNextStartedActivity();
        if (shown.action == 1) {
            assertEquals(AdWebviewActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(shown.id, ((Ad) next.getSerializableExtra("mtAd")).id);
        } else {
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(shown.linkUrl, next.getDataString());
        }
    }

    @Test
    public void comingBackToTheMenuTheBannerTurnsToAnotherServedAd() throws Exception {
        org.robolectric.android.controller.ActivityController<MainActivity> menu = Robolectric.buildActivity(MainActivity.class).setup();
        AdView adView = banner(menu.get());
        waitFor(() -> adView.getChildCount() == 2);
        List<?> shown = ReflectionHelpers.getField(adView, "adsList");
        Ad first = (Ad) shown.get(1);
        // Each pause loads a weighted pick in the background; the resume shows it if it is new.
        for (int i = 0; i < 40 && adView.getChildCount() == 2; i++) {
            menu.pause();
            for (int j = 0; j < 6; j++) {
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
                Thread.sleep(50);
            }
            menu.resume();
        }
        Ad now = (Ad) shown.get(adView.getDisplayedChild());
        assertTrue(now.id != first.id && now.id != 0);
        assertTrue(new File(now.savePath).length() > 0);
    }

    /** The server serves this one ad; a new menu shows it in its banner, which is tapped: what starts. */
    private Intent tapServedAd(int id, int action, String appid) throws Exception {
        server.setAd(id, action, appid);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AdView adView = banner(main);
        waitFor(() -> adView.getChildCount() == 2);
        tap(adView);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void bannerAdsOfActionThreeAndFourStartTheirIntentOrApp() throws Exception {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.installPackage(game);
        ComponentName launcher = new ComponentName("com.example.game", "com.example.game.Main");
        pm.addActivityIfNotPresent(launcher);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(launcher, filter);
        // A served ad carries no intent (its JSON has none), so action 3 starts nothing.
        assertEquals(null, tapServedAd(31, 3, null));
        assertEquals(launcher, tapServedAd(32, 4, "com.example.game").getComponent());
        Intent weixin = tapServedAd(33, 4, "com.tencent.mm");
        assertEquals(Intent.ACTION_VIEW, weixin.getAction());
        assertEquals("http://weixin.qq.com/r/placeholder", weixin.getDataString());
        assertEquals("com.tencent.mm", weixin.getPackage());
        // An app that isn't installed: the ad page instead.
        Intent page = tapServedAd(34, 4, "com.example.missing");
        assertEquals(AdWebviewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(34, ((Ad) page.getSerializableExtra("mtAd")).id);
    }

    @Test
    public void withoutNetworkTheBannerKeepsOnlyItsBuiltInPicture() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, banner(main).getChildCount());
        assertTrue(server.received("/ad/androidbqgc.json").isEmpty());
    }

    @Test
    public void aCampaignPageHasTwoTabsAndItsLinkDownloadsTheStickerSet() throws Exception {
        // The ad JSON's recommend block comes with the banner's load.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> banner(main).getChildCount() == 2);
        Ad ad = new Ad();
        ad.id = 2;
        ad.type = 2;
        ad.title = "节日表情活动";
        ad.linkUrl = "http://ads.example/page/ad2.html";
        ad.material_package = "http://ads.example/zip/campaign2.zip";
        ad.functionList = new java.util.ArrayList<>(List.of(new Function(1, "做表情"), new Function(2, "分享")));
        Intent intent = new Intent(main, AdWebviewActivity.class).putExtra("mtAd", ad);
        AdWebviewActivity page = Robolectric.buildActivity(AdWebviewActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page.findViewById(R.id.radiogp_ad).getVisibility());
        AdWebViewFragment adTab = (AdWebViewFragment) page.getSupportFragmentManager().findFragmentById(R.id.fl_kouda_container);
        assertEquals("更多", ((TextView) adTab.getView().findViewById(R.id.first_btn)).getText().toString());
        assertTrue(shadowOf(adTab.mWebView).getLastLoadedUrl().startsWith("http://ads.example/page/ad2.html?platform=android"));
        ((RadioButton) page.findViewById(R.id.rb_tuijian)).setChecked(true);
        AdWebViewFragment recommend = (AdWebViewFragment) page.getSupportFragmentManager().findFragmentById(R.id.fl_tuijian_container);
        assertTrue(shadowOf(recommend.mWebView).getLastLoadedUrl().startsWith("http://ads.example/page/recommend.html"));
        ((RadioButton) page.findViewById(R.id.rb_kouda)).setChecked(true);

        assertTrue(shadowOf(adTab.mWebView).getWebViewClient().shouldOverrideUrlLoading(adTab.mWebView, "bqgc://material_activity"));
        assertTrue(adTab.progressDialog.isShowing());
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent camera = shadowOf(page).getNextStartedActivity();
        assertEquals(MakeFaceActivity.class.getName(), camera.getComponent().getClassName());
        assertEquals(17, camera.getIntExtra("EXTRA_FROM", 0));
        assertTrue(camera.getBooleanExtra("EXTRA_CAMERA_FROM_AD_ACTIVITY", false));
        File dir = new File(android.os.Environment.getExternalStorageDirectory(), "Android/data/" + page.getPackageName() + "/files/ad/campaign2");
        assertEquals(dir.getPath(), PrefsUtils.getString("EXTRA_AD_ACTIVITY_ZIP_PATH", null));
        assertEquals(2, PrefsUtils.getInt("EXTRA_AD_ACTIVITY_AD_ID", 0));
        assertTrue(new File(dir, "activity/bg_activity.jpg").exists());

        // A file the page offers goes to the download service.
        shadowOf(adTab.mWebView).getDownloadListener().onDownloadStart("http://dl.example/facefactory.apk", "", "", "", 0);
        Intent download = shadowOf(page).getNextStartedService();
        assertEquals(com.renvozo.util.net.DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://dl.example/facefactory.apk", download.getStringExtra("url"));

        shadowOf(adTab.mWebView).getWebViewClient().onReceivedError(adTab.mWebView, -2, "host", ad.linkUrl);
        assertEquals("file:///android_asset/ad/nonetwork.html", shadowOf(adTab.mWebView).getLastLoadedUrl());
    }

    private static Ad weighted(int weight, int afterClick) {
        Ad ad = new Ad();
        ad.weight = weight;
        ad.weightClicked = afterClick;
        return ad;
    }

    @Test
    public void aClickedAdWeighsItsAfterShowWeightUntilNoWeightIsLeft() {
        AdClient client = new AdClient(null, true, null, null);
        Ad once = weighted(5, 0), other = weighted(1, 1);
        java.util.ArrayList<Ad> ads = new java.util.ArrayList<Ad>(java.util.Arrays.asList(once, other));
        List<Ad> clicked = ReflectionHelpers.getField(client, "mClickedAdsList");
        clicked.add(once);
        for (int i = 0; i < 30; i++) {
            assertTrue(other == ReflectionHelpers.callInstanceMethod(client, "randomAdwithWeigth",
                    ReflectionHelpers.ClassParameter.from(java.util.ArrayList.class, ads)));
        }
        other.weightClicked = 0;
        clicked.add(other);
        ReflectionHelpers.callInstanceMethod(client, "randomAdwithWeigth", ReflectionHelpers.ClassParameter.from(java.util.ArrayList.class, ads));
        assertTrue(clicked.isEmpty());
    }
}
