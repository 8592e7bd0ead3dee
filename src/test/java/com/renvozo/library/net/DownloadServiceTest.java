package com.renvozo.library.net;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renvozo.facefactory.R;
import com.renvozo.stubserver.LocalServer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** The camera-app APK download (ThemeItemFragment's call) through the library's DownloadService. */
@RunWith(RobolectricTestRunner.class)
public class DownloadServiceTest {
    private static final String URL = "http://dl.example/camera.apk";
    private final Application app = RuntimeEnvironment.getApplication();
    private LocalServer server;
    private ServiceController<DownloadService> service;
    private final List<String> got = new ArrayList<String>();
    private File apk;

    /** A client as ChooseFaceActivity registers one through ServiceDelegate: it notes code, url, progress. */
    private final DownloadClientMessenger client = new DownloadClientMessenger() {
        private void note(String what, DownloadInfo info) {
            got.add(what + " " + info.getDownloadUrl() + (what.equals("progress") ? " " + info.getProgress() : ""));
        }
        public void onDownloadCanceled(int requestCode, DownloadInfo info) { note("canceled", info); }
        public void onDownloadContinue(int requestCode, DownloadInfo info) { note("continue", info); }
        public void onDownloadFailed(int requestCode, DownloadInfo info) { note("failed", info); }
        public void onDownloadProgressUpdate(int requestCode, DownloadInfo info) { note("progress", info); }
        public void onDownloadStart(int requestCode, DownloadInfo info) { note("start", info); }
        public void onDownloadSucceed(int requestCode, DownloadInfo info) { note("succeed", info); }
    };

    @Before
    public void setUp() throws Exception {
        // The callback looper, made once per JVM, is quit with the previous test.
        android.os.HandlerThread callbacks = new android.os.HandlerThread("download_factory");
        callbacks.start();
        org.robolectric.util.ReflectionHelpers.setStaticField(HttpFactory.class, "looper", callbacks.getLooper());
        server = LocalServer.start();
        apk = new File(app.getExternalFilesDir(null), "apk/camera.apk");
        service = Robolectric.buildService(DownloadService.class).create();
        new ServiceDelegate(service.get().onBind(null), client).registerClient();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            // The library posts its callbacks 10 ms ahead on the looper clock: let it run.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            Thread.sleep(50);
        }
        assertTrue("timed out: " + got, done.call());
    }

    private int start() {
        int id = DownloadService.startDownloadWithFileURL(app, URL, apk.getPath(), false, null, null);
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 1);
        return id;
    }

    private void command() {
        service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String button(int id) {
        Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
        return ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(R.id.btn_continue)).getText().toString();
    }

    @Test
    public void aDownloadResumesWhatIsOnDiskAndTellsItsClient() throws Exception {
        byte[] whole = server.file(URL);
        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(whole, 0, whole.length / 2);
        }
        int id = start();
        assertEquals("暂停", button(id));
        waitFor(() -> got.contains("succeed " + URL));
        assertArrayEquals(whole, java.nio.file.Files.readAllBytes(apk.toPath()));
        assertEquals("start " + URL, got.get(0));
        assertTrue(got.toString(), got.contains("progress " + URL + " 100"));
        assertFalse(new DownloadDb().isDownload(app, URL));
    }

    @Test
    public void aFailedDownloadContinuesFromItsNotificationAndCancels() throws Exception {
        server.stop();
        int id = start();
        waitFor(() -> got.contains("failed " + URL));
        assertEquals("继续", button(id));
        server = LocalServer.start();
        DownloadService.pauseOrContinueDownload(app, id);
        command();
        waitFor(() -> got.contains("succeed " + URL));
        assertTrue(got.toString(), got.contains("continue " + URL));
        assertArrayEquals(server.file(URL), java.nio.file.Files.readAllBytes(apk.toPath()));
        DownloadService.cancelDownload(app, id);
        command();
        waitFor(() -> got.contains("canceled " + URL));
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id));
        assertFalse(new DownloadDb().isDownload(app, URL));
    }

    @Test
    public void eachOfTwoRegisteredClientsHearsTheDownload() throws Exception {
        new ServiceDelegate(service.get().onBind(null), client).registerClient();
        shadowOf(Looper.getMainLooper()).idle();
        start();
        waitFor(() -> got.lastIndexOf("succeed " + URL) > got.indexOf("succeed " + URL));
        assertEquals("start " + URL, got.get(1));
    }
}
