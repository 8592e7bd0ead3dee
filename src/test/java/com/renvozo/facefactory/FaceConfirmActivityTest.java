package com.renvozo.facefactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.content.ContentValues;
import android.provider.MediaStore;
import com.renvozo.album.media.MediaStoreQuery;

import com.renvozo.album.AlbumActivity;
import com.renvozo.core.ShadowJNI;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.camera.CameraImageState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class FaceConfirmActivityTest {

    @Test
    public void albumPhotoIsConfirmedAndMadeIntoAHead() throws Exception {
        ShadowJNI.setApkValid(true);
        MakeFaceActivityTest.addCameras();
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "face.jpg");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        File photo = new File(MediaStoreQuery.getPathFromUri(RuntimeEnvironment.getApplication(), uri));
        photo.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xffc08060);
        try (FileOutputStream o = new FileOutputStream(photo)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, o);
        }

        MakeFaceActivity camera = MakeFaceActivityTest.start(MakeFaceActivityTest.launchIntent());
        MakeFaceActivityTest.waitForPreview();
        camera.findViewById(R.id.g_album).performClick();
        Intent album = shadowOf(camera).getNextStartedActivity();
        assertEquals(AlbumActivity.class.getName(), album.getComponent().getClassName());
        shadowOf(camera).receiveResult(album, Activity.RESULT_OK, new Intent().setData(uri));
        Intent confirm = shadowOf(camera).getNextStartedActivity();
        assertEquals(FaceConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals(3, CameraImageState.getInstance().getDetectCount());

        FaceConfirmActivity activity = Robolectric.buildActivity(FaceConfirmActivity.class, confirm).setup().get();
        MakeFaceActivityTest.idleUntil(() -> !activity.photoView.isLocked());
        activity.findViewById(R.id.face_confirm_ok).performClick();
        Intent[] next = new Intent[1];
        MakeFaceActivityTest.idleUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ProgressActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(4, CameraImageState.getInstance().getLandmarks().length);
        // the detected (centred) face was zoomed so its centre sits at the centre of the mask area
        assertEquals(0.5f, CameraImageState.getInstance().getLandmarks()[2], 0.005f);
        assertEquals(0.5625f, CameraImageState.getInstance().getLandmarks()[3], 0.005f);

        // ProgressActivity blends the head from the photo on the chosen mask and goes on to the sticker screen
        ProgressActivity progress = Robolectric.buildActivity(ProgressActivity.class, next[0]).setup().get();
        for (int i = 0; i < 1500 && (next[0] = shadowOf(progress).getNextStartedActivity()) == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(ChooseFaceActivity.class.getName(), next[0].getComponent().getClassName());
        File[] heads = new File(AppConfig.stickerHistoryDir).listFiles();
        assertEquals(1, heads.length);
        Bitmap head = BitmapFactory.decodeFile(heads[0].getPath());
        assertEquals(BitmapFactory.decodeFile(photo.getPath()).getPixel(150, 200), head.getPixel(head.getWidth() / 2, head.getHeight() / 2));
    }
}
