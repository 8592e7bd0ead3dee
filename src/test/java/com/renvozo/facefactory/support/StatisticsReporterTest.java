package com.renvozo.facefactory.support;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.renvozo.core.ShadowJNI;
import com.renvozo.facefactory.MainActivity;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.stubserver.LocalServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StatisticsReporterTest {
    private LocalServer server;
    private ActivityController<MainActivity> main;

    @Before
    public void setUp() throws Exception {
        ShadowJNI.setApkValid(true);
        ReflectionHelpers.setStaticField(AppSettings.class, "sInstance", null);
        ReflectionHelpers.setStaticField(StatisticsReporter.class, "clickEventPrefs", null);
        ReflectionHelpers.setStaticField(StatisticsReporter.class, "statisticsPrefs", null);
        ShadowStatFs.registerStats(AppConfig.rootDir, 100000, 100000, 100000);
        server = LocalServer.start();
        main = Robolectric.buildActivity(MainActivity.class).setup();
        waitForUpload();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void waitForUpload() throws InterruptedException {
        for (int i = 0; i < 200 && StatisticsReporter.sending.get(); i++) {
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void clickPhotoTwiceAndComeBack() throws InterruptedException {
        for (int i = 0; i < 2; i++) {
            ReflectionHelpers.setField(main.get(), "lastClickTime", 0L);
            main.get().findViewById(R.id.button_face_photo).performClick();
        }
        main.pause().resume();
        waitForUpload();
    }

    private SharedPreferences queue() {
        return main.get().getSharedPreferences("mttt_click_event", 0);
    }

    @Test
    public void eventsAreUploadedOnResumeAndTheQueueClearedOnOk() throws Exception {
        clickPhotoTwiceAndComeBack();
        assertEquals(2, server.count("22203"));
        assertEquals(0, queue().getAll().size());
    }

    @Test
    public void withoutAnOkAnswerTheEventsStayQueued() throws Exception {
        server.stop();
        clickPhotoTwiceAndComeBack();
        assertEquals(",22203", queue().getString("event_name", ""));
        server = LocalServer.start();
        main.pause().resume();
        waitForUpload();
        assertEquals(2, server.count("22203"));
    }
}
