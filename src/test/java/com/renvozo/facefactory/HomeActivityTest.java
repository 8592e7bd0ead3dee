package com.renvozo.facefactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.renvozo.core.ShadowJNI;
import com.renvozo.facefactory.support.MaterialManager;
import com.renvozo.util.io.PrefsUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION};

    private final Application app = RuntimeEnvironment.getApplication();

    private HomeActivity start() {
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private void acceptProtocol() {
        app.getSharedPreferences("private_protocol_record", Context.MODE_PRIVATE).edit()
                .putString(app.getString(R.string.viewch), "1").commit();
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    @Test
    public void apkCheckRefusesTheStart() {
        try {
            start();
            throw new AssertionError("started without the APK check");
        } catch (RuntimeException e) {
            Throwable cause = e;
            while (cause.getCause() != null) cause = cause.getCause();
            assertEquals("APK not legal!!!", cause.getMessage());
        }
    }

    @Test
    public void acceptingTheProtocolStoresItAndAsksForThePermissions() {
        ShadowJNI.setApkValid(true);
        HomeActivity home = start();
        Dialog protocol = ShadowDialog.getLatestDialog();
        assertTrue(protocol.isShowing());
        protocol.findViewById(R.id.dialog_privacy_btn_accept).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(app.getSharedPreferences("private_protocol_record", Context.MODE_PRIVATE)
                .getString(app.getString(R.string.viewch), null));
        assertFalse(protocol.isShowing());
        assertEquals(1, shadowOf(home).getLastRequestedPermission().requestCode);
    }

    @Test
    public void decliningShowsTheNoticeWhoseOkReopensTheProtocol() {
        ShadowJNI.setApkValid(true);
        start();
        Dialog protocol = ShadowDialog.getLatestDialog();
        protocol.findViewById(R.id.dialog_privacy_btn_decline).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertNotSame(protocol, notice);
        assertNotNull(notice.findViewById(R.id.dialog_decline_btn_ok));

        notice.findViewById(R.id.dialog_decline_btn_ok).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again.isShowing());
        assertNotNull(again.findViewById(R.id.dialog_privacy_btn_accept));
        assertNull(app.getSharedPreferences("private_protocol_record", Context.MODE_PRIVATE)
                .getString(app.getString(R.string.viewch), null));
    }

    @Test
    public void firstInstallShowsTheGuideWhoseLastPageOpensTheMenu() {
        ShadowJNI.setApkValid(true);
        acceptProtocol();
        HomeActivity home = start();
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        assertNotNull(home.welcomeAd);
        ViewPager pager = (ViewPager) home.findViewById(R.id.ViewPage1);
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        shadowOf(Looper.getMainLooper()).idle();
        View next = null;
        for (android.support.v4.app.Fragment page : home.getSupportFragmentManager().getFragments()) {
            if (page.getView() != null && page.getView().findViewById(R.id.next_button) != null
                    && page.getUserVisibleHint()) {
                next = page.getView().findViewById(R.id.next_button);
            }
        }
        assertNotNull(next);
        next.performClick();

        Intent main = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(main.getBooleanExtra("isFirstInstall", false));
        assertTrue(home.isFinishing());
    }

    @Test
    public void laterStartShowsTheSplashThenTheMenuAfterHalfASecond() {
        ShadowJNI.setApkValid(true);
        acceptProtocol();
        app.getSharedPreferences("software_information", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstRun", false).putInt("versioncode", versionCode()).commit();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_splash).getVisibility());
        ShadowLooper.idleMainLooper(400, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shadowOf(home).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent main = shadowOf(home).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertFalse(main.getBooleanExtra("isFirstInstall", true));
    }

    @Test
    public void theBundledMaterialsUnzip() throws Exception {
        ShadowJNI.setApkValid(true);
        acceptProtocol();
        start();
        for (int i = 0; i < 200 && PrefsUtils.getInt("unzipmaterialresult", -2) != 1; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, PrefsUtils.getInt("unzipmaterialresult", -2));
        assertFalse(MaterialManager.isStickerDirMissing());
    }

    @Test
    public void anUpdateUnzipsTheMaterialsAgainOverTheOldOnes() throws Exception {
        ShadowJNI.setApkValid(true);
        acceptProtocol();
        app.getSharedPreferences("software_information", Context.MODE_PRIVATE).edit()
                .putBoolean("isFirstRun", false).putInt("versioncode", versionCode() - 1).commit();
        PrefsUtils.putInt("unzipmaterialresult", 1);
        java.io.File stickers = new java.io.File(MaterialManager.cacheRootDir, "material/sticker");
        if (stickers.exists()) {
            try (java.util.stream.Stream<java.nio.file.Path> old = java.nio.file.Files.walk(stickers.toPath())) {
                old.sorted(java.util.Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        stickers.mkdirs();
        start();
        for (int i = 0; i < 200 && stickers.list().length == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(stickers.list().length > 0);
    }

    private int versionCode() {
        try {
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
