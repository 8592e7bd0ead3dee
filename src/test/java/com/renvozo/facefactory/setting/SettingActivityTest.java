package com.renvozo.facefactory.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.renvozo.core.ShadowJNI;
import com.renvozo.facefactory.MainActivity;
import com.renvozo.facefactory.MakeFaceActivity;
import com.renvozo.facefactory.R;
import com.renvozo.facefactory.camera.CameraHolder;
import com.renvozo.facefactory.push.WebviewActivity;
import com.renvozo.facefactory.support.AppSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    @Before
    public void setUp() {
        ShadowJNI.setApkValid(true);
        ReflectionHelpers.setStaticField(AppSettings.class, "sInstance", null);
        ReflectionHelpers.setStaticField(CameraHolder.class, "sInstance", null);
    }

    /** The settings screen as MainActivity's settings button opens it. */
    static SettingActivity openSettings() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.button_settings).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
    }

    private static Intent click(SettingActivity s, int id) {
        ReflectionHelpers.setField(s, "lastClickTime", 0L);
        s.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(s).getNextStartedActivity();
    }

    @Test
    public void theSwitchStoresSaveOriginal() {
        SettingActivity s = openSettings();
        android.widget.CompoundButton sw = s.findViewById(R.id.saveOriSwitchButton);
        boolean before = AppSettings.getInstance().isSaveOri();
        sw.setChecked(!before);
        assertEquals(!before, AppSettings.getInstance().isSaveOri());
    }

    @Test
    public void openingWithSaveOriginalOnRecordsNoSwitchEvent() {
        ReflectionHelpers.setStaticField(com.renvozo.facefactory.support.StatisticsReporter.class, "statisticsPrefs", null);
        AppSettings.getInstance().setSaveOri(true);
        SettingActivity s = openSettings();
        assertTrue(((android.widget.CompoundButton) s.findViewById(R.id.saveOriSwitchButton)).isChecked());
        assertEquals(null, s.getSharedPreferences("mttt_click_event_statistics", 0).getString("2220401", null));
    }

    @Test
    public void theRowsOpenTheirScreens() {
        SettingActivity s = openSettings();
        assertEquals(LittleSecretActivity.class.getName(), click(s, R.id.tvHiddenArea).getComponent().getClassName());
        assertEquals(AboutActivity.class.getName(), click(s, R.id.tvAbout).getComponent().getClassName());
        Intent terms = click(s, R.id.tvTermsOfService);
        assertEquals(WebviewActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.getStringExtra(WebviewActivity.linkUrlExtra).contains("services.html"));
        assertTrue(click(s, R.id.tvPrivacy).getStringExtra(WebviewActivity.linkUrlExtra).contains("privacy.html"));
        assertEquals(View.VISIBLE, s.findViewById(R.id.tvCheckUpgrade).getVisibility());
    }

    @Test
    public void cameraCorrectionAsksFrontOrBackAndHidesFrontWithOneCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        SettingActivity s = openSettings();
        click(s, R.id.btn_choose);
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, d.findViewById(R.id.confirm_first_button).getVisibility());
        d.findViewById(R.id.confirm_second_button).performClick();
        Intent camera = shadowOf(s).getNextStartedActivity();
        assertEquals(MakeFaceActivity.class.getName(), camera.getComponent().getClassName());
        assertTrue(camera.getBooleanExtra("CAMERA_CORRECT", false));
        assertTrue(camera.getBooleanExtra("EXTRA_CAMERA_FROM_SETTING", false));
        assertEquals(0, camera.getIntExtra("CAMERA_FACING_INDEX", -1));
    }

    @Test
    public void aboutShowsTheVersionReplaysTheGuideAndCopiesTheName() {
        SettingActivity s = openSettings();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, click(s, R.id.tvAbout)).setup().get();
        String version = ((TextView) about.findViewById(R.id.version)).getText().toString();
        assertTrue(version, version.endsWith(about.getString(R.string.title_versoin_official)));
        about.findViewById(R.id.guide_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(about.getSupportFragmentManager().findFragmentById(R.id.funcArea) != null);
        ReflectionHelpers.setField(about, "lastClickTime", 0L);
        about.findViewById(R.id.tips_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog tips = ShadowDialog.getLatestDialog();
        assertTrue(tips.isShowing());
        tips.findViewById(R.id.dialog_btn_confirm).performClick();
        android.content.ClipboardManager cm = (android.content.ClipboardManager) about.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertEquals("表情工厂", cm.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
