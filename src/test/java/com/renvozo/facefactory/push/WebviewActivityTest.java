package com.renvozo.facefactory.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.webkit.CookieManager;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.setting.SettingActivity;
import com.renvozo.stubserver.LocalServer;
import com.renvozo.util.net.DownloadService;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    private LocalServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = LocalServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void aPageDownloadRunsOncePer3sIntoDownloadAndOpensTheFile() throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.tvTermsOfService).performClick();
        ActivityController<WebviewActivity> controller =
                Robolectric.buildActivity(WebviewActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        WebviewActivity page = controller.get();
        assertTrue(shadowOf(page.webView).getLastLoadedUrl().endsWith("services.html?lang=zh"));

        String url = "http://dl.example/facefactory.apk";
        shadowOf(page.webView).getDownloadListener().onDownloadStart(url, "", "", "application/vnd.android.package-archive", 0);
        Intent first = page.downloadIntent;
        assertEquals(url, first.getStringExtra("url"));
        assertEquals(Environment.getExternalStorageDirectory() + "/download/", first.getStringExtra("savePath"));
        shadowOf(page.webView).getDownloadListener().onDownloadStart(url, "", "", "", 0);
        assertTrue(first == page.downloadIntent);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(page.webView).getDownloadListener().onDownloadStart(url, "", "", "", 0);
        assertTrue(first != page.downloadIntent);

        // The bound service downloads and, being told to, opens the file.
        Robolectric.buildService(DownloadService.class, first).create().get().onBind(first);
        android.app.NotificationManager nm = (android.app.NotificationManager) app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        int id = first.getIntExtra("notificationId", -1);
        assertEquals("facefactory.apk", shadowOf(shadowOf(nm).getNotification(id)).getContentTitle());
        File apk = new File(Environment.getExternalStorageDirectory(), "download/facefactory.apk");
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertEquals("已启动下载:facefactory.apk", ShadowToast.getTextOfLatestToast());
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.fromFile(apk), opened.getData());
        assertEquals(server.file(url).length, apk.length());
        assertNull(shadowOf(nm).getNotification(id));

        CookieManager.getInstance().setCookie("http://static.example/", "a=1");
        controller.pause().stop().destroy();
        assertNull(CookieManager.getInstance().getCookie("http://static.example/"));
    }
}
