package com.renvozo.facefactory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;

import com.renvozo.core.ShadowJNI;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.app.AppUtils;
import com.renvozo.facefactory.camera.CameraImageState;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.util.app.DeviceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NotSupportCameraActivityTest {

    /** The listed device: the face button opens this screen; a history head goes through ProgressActivity to ChooseFaceActivity. */
    @Test
    public void historyHeadIsMadeIntoExpressions() throws Exception {
        ShadowJNI.setApkValid(true);
        ShadowBuild.setModel("GT-S5830i");
        AppSettings.getInstance().setStickerHistoryEmpty(false);
        File dir = new File(AppConfig.stickerHistoryDir);
        dir.mkdirs();
        try (FileOutputStream o = new FileOutputStream(new File(dir, "3000_history.png"))) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        Activity main = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceUtils.initScreenInfo(main); // as MainActivity does before its face button
        AppUtils.launchMakeFace(main, 17, null);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(NotSupportCameraActivity.class.getName(), intent.getComponent().getClassName());
        NotSupportCameraActivity activity = Robolectric.buildActivity(NotSupportCameraActivity.class, intent).setup().get();

        activity.findViewById(R.id.camera_history_button).performClick();
        Intent historyIntent = shadowOf(activity).getNextStartedActivity();
        HistoryHeadActivity history = Robolectric.buildActivity(HistoryHeadActivity.class, historyIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        GridView grid = (GridView) history.findViewById(R.id.history_grid_view);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        shadowOf(activity).receiveResult(historyIntent, shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
        Intent progress = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgressActivity.class.getName(), progress.getComponent().getClassName());
        assertEquals(2, CameraImageState.getInstance().getDetectCount());

        ProgressActivity p = Robolectric.buildActivity(ProgressActivity.class, progress).setup().get();
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(p).getNextStartedActivity();
        }
        assertEquals(ChooseFaceActivity.class.getName(), next.getComponent().getClassName());
    }
}
