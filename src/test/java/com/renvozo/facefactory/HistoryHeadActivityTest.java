package com.renvozo.facefactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;

import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.support.AppSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class HistoryHeadActivityTest {

    private static File head(long ms) throws Exception {
        File dir = new File(AppConfig.stickerHistoryDir);
        for (File f : dir.listFiles() == null ? new File[0] : dir.listFiles()) f.delete();
        dir.mkdirs();
        File f = new File(dir, ms + "_history.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        return f;
    }

    private HistoryHeadActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryHeadActivity.class).putExtra("EXTRA_FROM", 17);
        HistoryHeadActivity a = Robolectric.buildActivity(HistoryHeadActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @Test
    public void tappingAHeadReturnsItUnderAFreshName() throws Exception {
        File old = head(1000L);
        HistoryHeadActivity activity = start();
        GridView grid = (GridView) activity.findViewById(R.id.history_grid_view);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        String path = shadowOf(activity).getResultIntent().getStringExtra("HIRSTORY_PATH_EXTRA");
        assertTrue(path.endsWith("_history.png"));
        assertFalse(path.equals(old.getPath()));
        assertTrue(new File(path).exists());
        assertFalse(old.exists());
    }

    @Test
    public void deletingTheLastHeadCancelsAndMarksTheHistoryEmpty() throws Exception {
        AppSettings.getInstance().setStickerHistoryEmpty(false);
        File f = head(2000L);
        HistoryHeadActivity activity = start();
        GridView grid = (GridView) activity.findViewById(R.id.history_grid_view);
        activity.findViewById(R.id.title_cancel).performClick();
        assertFalse(activity.findViewById(R.id.bottom_delete).isEnabled());
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(activity.findViewById(R.id.bottom_delete).isEnabled());
        activity.findViewById(R.id.bottom_delete).performClick();
        assertFalse(f.exists());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertTrue(AppSettings.getInstance().isStickerHistoryEmpty());
    }
}
