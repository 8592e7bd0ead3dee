package com.renvozo.facefactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.renvozo.core.ShadowJNI;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.setting.SettingActivity;
import com.renvozo.facefactory.support.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MainActivity main;

    @Before
    public void setUp() {
        ShadowJNI.setApkValid(true);
        // The settings singleton outlives each test's application.
        ReflectionHelpers.setStaticField(AppSettings.class, "sInstance", null);
        ShadowStatFs.registerStats(AppConfig.rootDir, 100000, 100000, 100000);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private String clickAndGetStarted(int id) {
        ReflectionHelpers.setField(main, "lastClickTime", 0L);
        main.findViewById(id).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }

    @Test
    public void theThreeButtonsOpenTheirScreens() {
        assertEquals(View.VISIBLE, main.findViewById(R.id.button_face).getVisibility());
        assertEquals(FacePhotoActivity.class.getName(), clickAndGetStarted(R.id.button_face_photo));
        assertEquals(MakeFaceActivity.class.getName(), clickAndGetStarted(R.id.button_face));
        assertEquals(SettingActivity.class.getName(), clickAndGetStarted(R.id.button_settings));
    }

    @Test
    public void theListedDeviceGetsTheScreenWithoutCamera() {
        ShadowBuild.setModel("GT-S5830i");
        assertEquals(NotSupportCameraActivity.class.getName(), clickAndGetStarted(R.id.button_face));
    }

    @Test
    public void theFirstCameraRunAsksForCorrectionAndLaterRunsForTheIntro() {
        main.findViewById(R.id.button_face).performClick();
        assertTrue(shadowOf(main).getNextStartedActivity().getBooleanExtra("CAMERA_CORRECT", false));
        ReflectionHelpers.setField(main, "lastClickTime", 0L);
        main.findViewById(R.id.button_face).performClick();
        Intent second = shadowOf(main).getNextStartedActivity();
        assertEquals(false, second.getBooleanExtra("CAMERA_CORRECT", false));
        assertEquals(17, second.getIntExtra("EXTRA_FROM", 0));
    }

    @Test
    public void withoutFreeSpaceTheFaceButtonsStayOnTheMenu() {
        ShadowStatFs.registerStats(AppConfig.rootDir, 100, 0, 0);
        assertEquals(null, clickAndGetStarted(R.id.button_face));
        assertEquals("存储卡不可用或可用空间不足", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachTapOnTheAnimationPlaysTheNextSound() {
        ShadowSoundPool pool = shadowOf((android.media.SoundPool) ReflectionHelpers.getField(main, "soundPool"));
        for (int raw : new int[] {R.raw.bu1, R.raw.bu2, R.raw.bu3, R.raw.bu1}) {
            pool.clearPlayed();
            ReflectionHelpers.setField(main, "lastClickTime", 0L);
            main.findViewById(R.id.animation).performClick();
            assertTrue(pool.wasResourcePlayed(raw));
        }
    }

    @Test
    public void theExitItemFinishes() {
        main.onOptionsItemSelected(new RoboMenuItem(2));
        assertTrue(main.isFinishing());
    }
}
