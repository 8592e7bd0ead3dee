package com.renvozo.facefactory.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.TextView;

import com.renvozo.core.ShadowJNI;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.setting.SettingActivity;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.stubserver.LocalServer;
import com.renvozo.util.io.PrefsUtils;
import com.renvozo.util.net.DownloadService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class UpdateManagerTest {
    private LocalServer server;
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        ShadowJNI.setApkValid(true);
        ReflectionHelpers.setStaticField(AppSettings.class, "sInstance", null);
        ReflectionHelpers.setStaticField(UpdateManager.class, "instance", null);
        server = LocalServer.start();
        settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void checkUpgrade() {
        ReflectionHelpers.setField(settings, "lastClickTime", 0L);
        settings.findViewById(R.id.tvCheckUpgrade).performClick();
    }

    /** Waits (bounded) until a dialog of this type other than the given one is showing (not the "checking" one). */
    private static Dialog waitForDialog(Class<?> type, Dialog other) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Dialog d = ShadowDialog.getLatestDialog();
            if (type.isInstance(d) && d != other && d.isShowing()) {
                return d;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void aNewerVersionShowsThePushDialogWhoseButtonStartsTheDownload() throws Exception {
        checkUpgrade();
        Dialog push = waitForDialog(PushDialog.class, null);
        assertEquals("表情工厂有新版本", ((TextView) push.findViewById(R.id.push_title)).getText().toString());
        assertEquals(1, server.received("/push/abqgc.json").size());
        assertEquals("我在用表情工厂做表情", PrefsUtils.getString(UpdateManager.sinaDefaultTextKey, null));
        push.findViewById(R.id.push_update_btn).performClick();
        Intent service = shadowOf(settings.getApplication()).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        assertEquals("http://dl.example/facefactory.apk", service.getStringExtra("url"));
        assertTrue(service.getStringExtra("savePath").endsWith("/download/"));

        // Within 10 s the stored answer is shown again without asking the server.
        checkUpgrade();
        waitForDialog(PushDialog.class, push);
        assertEquals(1, server.received("/push/abqgc.json").size());
    }

    @Test
    public void theSameVersionSaysNoUpdateAndOfflineAsksForTheNetwork() throws Exception {
        server.setLatestVersion(130);
        checkUpgrade();
        Dialog none = waitForDialog(com.renvozo.facefactory.dialog.LoadingDialog.class, null);
        assertTrue(none.findViewById(R.id.state4).isShown());
        assertEquals(130, PushPrefs.getMaxVersionCode(settings));

        settings.getSharedPreferences("push_data", 0).edit().clear().commit();
        ConnectivityManager cm = (ConnectivityManager) settings.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        checkUpgrade();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("网络连接失败，是否设置网络？",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, server.received("/push/abqgc.json").size());
    }
}
