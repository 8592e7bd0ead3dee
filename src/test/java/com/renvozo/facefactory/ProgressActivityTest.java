package com.renvozo.facefactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import com.renvozo.core.ShadowJNI;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.camera.CameraImageState;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.facefactory.support.CameraFileNames;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProgressActivityTest {
    private final Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProgressActivity.class);

    @Before
    public void setUp() {
        ShadowJNI.setApkValid(true);
        CameraImageState.reset();
        ReflectionHelpers.setStaticField(AppSettings.class, "sInstance", null);
    }

    private static List<String> names(String dir) {
        String[] names = new File(dir).list();
        return new ArrayList<>(names == null ? List.of() : Arrays.asList(names));
    }

    private static long count(Bitmap b, int colour) {
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return Arrays.stream(px).filter(p -> p == colour).count();
    }

    /**
     * From MakeFaceActivity's capture (mode 17) on the front camera, whose image orientation (the wizard's default)
     * is EXIF 7: the frame turned 270° and mirrored, so the frame's bright top comes out as the head's right side.
     */
    @Test
    public void cameraFrameIsBlendedAndSavedThenChooseFaceOpens() throws Exception {
        MakeFaceActivityTest.addCameras();
        MakeFaceActivity camera = MakeFaceActivityTest.start(new Intent(RuntimeEnvironment.getApplication(), MakeFaceActivity.class).putExtra("EXTRA_FROM", 17));
        Camera c = MakeFaceActivityTest.waitForPreview();
        camera.findViewById(R.id.reset_btn).performClick();
        Camera.Size size = c.getParameters().getPreviewSize();
        byte[] frame = MakeFaceActivityTest.frame(c);
        Arrays.fill(frame, 0, size.width * size.height / 4, (byte) 0xff);
        shadowOf(c).invokePreviewCallback(frame);
        List<String> heads = names(AppConfig.stickerHistoryDir);
        long t0 = System.currentTimeMillis();
        ProgressActivity activity = Robolectric.buildActivity(ProgressActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        List<String> now = names(AppConfig.stickerHistoryDir);
        now.removeAll(heads);
        assertEquals(1, now.size());
        Bitmap head = BitmapFactory.decodeFile(AppConfig.stickerHistoryDir + "/" + now.get(0));
        assertEquals(size.height, head.getWidth());
        assertEquals(size.width, head.getHeight());
        assertEquals(0xffffffff, head.getPixel(size.height - 1, size.width / 2));
        assertEquals(0xff000000, head.getPixel(0, size.width / 2));
        Intent next = null;
        for (int i = 0; i < 500 && next == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(activity).getNextStartedActivity();
        }
        assertEquals(ChooseFaceActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(System.currentTimeMillis() - t0 >= 3000);
        assertTrue(activity.isFinishing());
        // the loading animation shows the user's head: most of its middle colour is drawn, not covered by the frame
        View loading = activity.findViewById(R.id.loading_view);
        Bitmap drawn = Bitmap.createBitmap(loading.getWidth(), loading.getHeight(), Bitmap.Config.ARGB_8888);
        loading.draw(new Canvas(drawn));
        Bitmap shown = ReflectionHelpers.getField(loading, "headBitmap");
        int middle = shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
        assertTrue(count(drawn, middle) > count(shown, middle) / 2);
    }

    @Test
    public void missingDataToastsAndCloses() throws Exception {
        MakeFaceActivityTest.addCameras();
        MakeFaceActivityTest.start(new Intent(RuntimeEnvironment.getApplication(), MakeFaceActivity.class));
        CameraImageState.getInstance().setDetectCount(3); // an album photo without landmarks
        ProgressActivity activity = Robolectric.buildActivity(ProgressActivity.class, intent).setup().get();
        assertEquals("数据丢失，请重新操作", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    /**
     * The media store as a device (Android 11+, targetSdk 33) meets the app's insert: the MIME type comes from the
     * display name and a _data path the app wrote itself is taken. Robolectric's FakeMediaProvider refuses both
     * ("Unsupported MIME type image/jpg", then "Mutation of _data is not allowed"), so FacePhotoActivityTest's
     * MediaRows stands in for it. From MakeFaceActivity's capture with Settings' "save original" on.
     */
    @Test
    public void saveOriginalPutsThePhotoInDcimCameraTheMediaStoreAndTheScanner() throws Exception {
        Robolectric.setupContentProvider(FacePhotoActivityTest.MediaRows.class, MediaStore.AUTHORITY);
        AppSettings.getInstance().setSaveOri(true);
        MakeFaceActivityTest.addCameras();
        MakeFaceActivity camera = MakeFaceActivityTest.start(new Intent(RuntimeEnvironment.getApplication(), MakeFaceActivity.class).putExtra("EXTRA_FROM", 17));
        Camera c = MakeFaceActivityTest.waitForPreview();
        camera.findViewById(R.id.reset_btn).performClick();
        shadowOf(c).invokePreviewCallback(MakeFaceActivityTest.frame(c));
        ProgressActivity activity = Robolectric.buildActivity(ProgressActivity.class, shadowOf(camera).getNextStartedActivity()).setup().get();
        String[] photos = new File(CameraFileNames.cameraDir).list();
        assertEquals(1, photos.length);
        assertTrue(photos[0].endsWith("_bqgc.jpg"));
        String path = CameraFileNames.cameraDir + "/" + photos[0];
        assertTrue(new File(path).length() > 0);
        assertEquals(path, FacePhotoActivityTest.MediaRows.row.getAsString(MediaStore.Images.Media.DATA));
        assertEquals(photos[0], FacePhotoActivityTest.MediaRows.row.getAsString(MediaStore.Images.Media.DISPLAY_NAME));
        Intent scan = null;
        for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(b.getAction())) scan = b;
        assertEquals(path, scan.getData().getPath());
        for (int i = 0; i < 500 && !activity.isFinishing(); i++) { // let the expression thread end
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
