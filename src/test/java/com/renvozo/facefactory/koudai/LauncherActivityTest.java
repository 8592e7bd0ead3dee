package com.renvozo.facefactory.koudai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import com.renvozo.facefactory.R;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private void installKoudai() {
        PackageInfo info = new PackageInfo();
        info.packageName = InstallHelper.PACKAGE_NAME;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(InstallHelper.PACKAGE_NAME, "com.elvevik.koudai.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    @Test
    public void withoutTheAppTheBundledApkIsCopiedAndHandedToTheInstaller() throws Exception {
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertTrue(launcher.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        // staged in the app's own storage, not in shared storage where another app could replace it
        File apk = new File(app.getFilesDir(), "koudaigouwu.apk");
        assertTrue(apk.length() > 0);
        assertFalse(new File(Environment.getExternalStorageDirectory(), "koudaigouwu.apk").exists());
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (java.io.InputStream in = app.getContentResolver().openInputStream(installer.getData())) {
            assertEquals(apk.length(), in.readAllBytes().length);
        }
    }

    @Test
    public void withTheAppItOpensTheShopPageWhichLaterSaysTheShortcutExpired() {
        installKoudai();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), next.getComponent().getClassName());
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, next).setup().get();
        assertEquals("http://m.koudai.com/glmi/", shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("该快捷方式已经过期，请手动删除，你可以直接通过口袋购物客户端浏览哟",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void backDoesNotStepBackOntoTheClickRedirect() {
        installKoudai();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
        org.robolectric.shadows.ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.webview));
        web.pushEntryToHistory("http://s.click.taobao.com/t?e=1");
        web.pushEntryToHistory("http://m.koudai.com/item/1");
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(0, web.getGoBackInvocations());
    }

    @Test
    public void onceAddedTheAppGetsADesktopShortcut() {
        installKoudai();
        // As the system delivers it (Robolectric's manifest receivers take no data scheme).
        new InstallBroadcast().onReceive(app, new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + InstallHelper.PACKAGE_NAME)));
        Intent shortcut = null;
        for (Intent i : shadowOf(app).getBroadcastIntents()) {
            if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())) {
                shortcut = i;
            }
        }
        assertEquals(app.getString(R.string.welcome_label), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        Intent open = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals("com.elvevik.koudai.Main", open.getComponent().getClassName());
    }
}
