package com.renvozo.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.renvozo.album.media.MediaStoreQuery;
import com.renvozo.facefactory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class AlbumActivityTest {

    private static Uri image(String name, byte[] content) throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        row.put(MediaStore.Images.Media.BUCKET_ID, "-1739773001"); // what the device's MediaStore fills in for DCIM/Camera
        row.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, "Camera");
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        File f = new File(MediaStoreQuery.getPathFromUri(RuntimeEnvironment.getApplication(), uri));
        f.getParentFile().mkdirs();
        try (FileOutputStream o = new FileOutputStream(f)) {
            o.write(content);
        }
        return uri;
    }

    private static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Opened by MakeFaceActivity's album button: single select. */
    @Test
    public void aBrokenImageIsRefusedAndAGoodOneIsReturned() throws Exception {
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri good = image("good.jpg", jpeg.toByteArray());
        Uri broken = image("broken.jpg", new byte[]{1, 2, 3});
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class)
                .putExtra("isMulitSelected", false).putExtra("extra_from", 2);
        AlbumActivity activity = Robolectric.buildActivity(AlbumActivity.class, intent).setup().get();
        AdapterView<?> buckets = (AdapterView<?>) activity.findViewById(R.id.listView);
        idleUntil(() -> buckets.getCount() > 0);
        assertEquals(1, buckets.getCount());
        buckets.performItemClick(buckets.getChildAt(0), 0, 0);
        idleUntil(() -> activity.findViewById(R.id.gridView) != null && ((AdapterView<?>) activity.findViewById(R.id.gridView)).getChildCount() == 2);
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.gridView);
        // highest id first: the broken one
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        assertFalse(activity.isFinishing());
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(good, shadowOf(activity).getResultIntent().getData());
    }

    /** Multi-select: a rotation keeps the picks and the one strip, and a bucket opened afterwards covers the list. */
    @Test
    public void aRotationKeepsThePicksAndOneStrip() throws Exception {
        java.io.ByteArrayOutputStream jpeg = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        image("a.jpg", jpeg.toByteArray());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class).putExtra("extra_from", 2);
        ActivityController<AlbumActivity> controller = Robolectric.buildActivity(AlbumActivity.class, intent).setup();
        AlbumActivity activity = controller.get();
        openFirstBucket(activity);
        AdapterView<?> grid = (AdapterView<?>) activity.findViewById(R.id.gridView);
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        assertEquals(1, PickedImages.getInstance().size());
        activity.findViewById(R.id.albumGoback).performClick();

        controller.recreate();
        AlbumActivity again = controller.get();
        assertEquals(1, PickedImages.getInstance().size());
        int strips = 0;
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            strips += f instanceof SelectedStripFragment ? 1 : 0;
        }
        assertEquals(1, strips);
        openFirstBucket(again);
        for (Fragment f : again.getSupportFragmentManager().getFragments()) {
            assertEquals(f instanceof BucketListFragment, f.isHidden());
        }
        controller.pause().stop().destroy();
        assertEquals(0, PickedImages.getInstance().size());
    }

    private static void openFirstBucket(AlbumActivity activity) throws Exception {
        AdapterView<?> buckets = (AdapterView<?>) activity.findViewById(R.id.listView);
        idleUntil(() -> buckets.getChildCount() > 0);
        buckets.performItemClick(buckets.getChildAt(0), 0, 0);
        idleUntil(() -> activity.findViewById(R.id.gridView) != null && ((AdapterView<?>) activity.findViewById(R.id.gridView)).getChildCount() == 1);
    }
}
