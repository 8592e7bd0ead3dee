package com.renvozo.facefactory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renvozo.core.ShadowJNI;
import com.renvozo.facefactory.app.AppUtils;
import com.renvozo.facefactory.camera.CameraHolder;
import com.renvozo.facefactory.camera.CameraImageState;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.util.io.PrefsUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = MakeFaceActivityTest.ShadowYuvImage.class)
public class MakeFaceActivityTest {

    /** Robolectric has no YuvImage: its JPEG is the frame's luminance plane. */
    @Implements(YuvImage.class)
    public static class ShadowYuvImage {
        @RealObject YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect r, int quality, OutputStream out) {
            int[] px = new int[r.width() * r.height()];
            for (int i = 0; i < px.length; i++) px[i] = 0xff000000 | (real.getYuvData()[(r.top + i / r.width()) * real.getWidth() + r.left + i % r.width()] & 0xff) * 0x010101;
            return Bitmap.createBitmap(px, r.width(), r.height(), Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
    }

    /** Back camera 0 and front camera 1 on Robolectric's camera, and a fresh CameraHolder that sees them. */
    static void addCameras() throws Exception {
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = 90;
            ShadowCamera.addCameraInfo(id, info);
        }
        java.lang.reflect.Field f = CameraHolder.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Waits (bounded) for the open thread and the delayed preview start. */
    static Camera waitForPreview() throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Camera c = CameraHolder.getInstance().getCamera();
            if (c != null && shadowOf(c).isPreviewing()) return c;
            Thread.sleep(20);
        }
        throw new AssertionError("preview never started");
    }

    static void idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200 && !done.call(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The Intent MainActivity's face button sends (AppUtils.launchMakeFace, mode 17). */
    static Intent launchIntent() {
        android.app.Activity main = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        AppUtils.launchMakeFace(main, 17, null);
        return shadowOf(main).getNextStartedActivity();
    }

    static MakeFaceActivity start(Intent intent) {
        return Robolectric.buildActivity(MakeFaceActivity.class, intent).setup().get();
    }

    static byte[] frame(Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        return new byte[size.width * size.height * 3 / 2];
    }

    private static android.app.Dialog dialogOf(MakeFaceActivity a, String tag) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((android.support.v4.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
    }

    @Before
    public void setUp() throws Exception {
        ShadowJNI.setApkValid(true);
        addCameras();
    }

    @Test
    public void previewShowsTheFaceAndCaptureOpensProgressWithFrameAndMask() throws Exception {
        AppSettings.getInstance().setFirstRunCamera(false);
        AppSettings.getInstance().setFacetypeIndex(0);
        Intent intent = launchIntent();
        assertEquals(MakeFaceActivity.class.getName(), intent.getComponent().getClassName());
        MakeFaceActivity activity = start(intent);
        Camera camera = waitForPreview();
        byte[] frame = frame(camera);
        final View faces = activity.findViewById(R.id.faces);
        shadowOf(camera).invokePreviewCallback(frame);
        idleUntil(() -> faces.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, faces.getVisibility());

        activity.findViewById(R.id.reset_btn).performClick();
        shadowOf(camera).invokePreviewCallback(frame);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ProgressActivity.class.getName(), next.getComponent().getClassName());
        CameraImageState state = CameraImageState.getInstance();
        assertEquals(1, state.getDetectCount());
        assertTrue(state.getData() == frame);
        assertEquals("face/face_mask_1.png", state.getPath());
        assertFalse(state.hasFace()); // holds "back camera open"; the front camera is the default
    }

    @Test
    public void comicModeCameraKeyCaptureShowsTheWaitDialog() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeFaceActivity.class).putExtra("EXTRA_FROM", 18);
        MakeFaceActivity activity = start(intent);
        Camera camera = waitForPreview();
        activity.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA));
        shadowOf(camera).invokePreviewCallback(frame(camera));
        assertNull(shadowOf(activity).getNextStartedActivity());
        final android.app.Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        idleUntil(() -> !wait.isShowing()); // its work ends here, not in the next test
    }

    @Test
    public void switchRelaunchesOnTheBackCameraWhereATouchFocuses() throws Exception {
        MakeFaceActivity front = start(new Intent(RuntimeEnvironment.getApplication(), MakeFaceActivity.class).putExtra("EXTRA_FROM", 17));
        waitForPreview();
        assertTrue(CameraHolder.getInstance().isFrontCameraOpen());
        front.findViewById(R.id.btn_camera_switch).performClick();
        Intent next = shadowOf(front).getNextStartedActivity();
        assertEquals(CameraHolder.getInstance().getBackCameraId(), next.getIntExtra("CAMERA_FACING_INDEX", -1));
        assertEquals(17, next.getIntExtra("EXTRA_FROM", 0));
        assertTrue(front.isFinishing());

        MakeFaceActivity back = start(next);
        idleUntil(() -> CameraHolder.getInstance().isBackCameraOpen());
        Camera camera = waitForPreview();
        assertTrue(CameraHolder.getInstance().isBackCameraOpen());
        View focus = back.findViewById(R.id.fr_fullscreen);
        back.findViewById(R.id.frame_layout).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        assertEquals(0, ((android.widget.RelativeLayout.LayoutParams) focus.getLayoutParams()).getRules()[android.widget.RelativeLayout.CENTER_IN_PARENT]);
    }

    @Test
    public void theChosenFaceMaskIsSavedAndCaptured() throws Exception {
        AppSettings.getInstance().setFacetypeIndex(0);
        ActivityController<MakeFaceActivity> c = Robolectric.buildActivity(MakeFaceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MakeFaceActivity.class).putExtra("EXTRA_FROM", 17)).setup();
        Camera camera = waitForPreview();
        com.renvozo.facefactory.widget.HorizontalAdapterView list = (com.renvozo.facefactory.widget.HorizontalAdapterView) c.get().findViewById(R.id.filter_listview);
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getChildAt(2), 2, 2);
        c.get().findViewById(R.id.reset_btn).performClick();
        shadowOf(camera).invokePreviewCallback(frame(camera));
        assertEquals("face/face_mask_3.png", CameraImageState.getInstance().getPath());
        c.pause();
        assertEquals(2, AppSettings.getInstance().getFacetypeIndex());
    }

    /** An album photo whose file is gone does not decode: the camera screen stays and previews again. */
    @Test
    public void anAlbumPhotoThatDoesNotDecodeKeepsTheCamera() throws Exception {
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "gone.jpg");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        ActivityController<MakeFaceActivity> c = Robolectric.buildActivity(MakeFaceActivity.class, launchIntent()).setup();
        waitForPreview();
        c.get().findViewById(R.id.g_album).performClick();
        Intent album = shadowOf(c.get()).getNextStartedActivity();
        c.pause();
        shadowOf(c.get()).receiveResult(album, Activity.RESULT_OK, new Intent().setData(uri));
        c.resume();
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        waitForPreview();
    }

    @Test
    public void theIntroPlaysOnceAfterTheFirstCameraRun() throws Exception {
        AppSettings.getInstance().setFirstRunCamera(false);
        MakeFaceActivity activity = start(launchIntent());
        assertTrue(PrefsUtils.getBoolean("KEY_NEED_DISPLAY_ANIM", false));
        Camera camera = waitForPreview();
        shadowOf(camera).invokePreviewCallback(frame(camera));
        assertNotNull(activity.findViewById(R.id.up).getAnimation());
        assertFalse(PrefsUtils.getBoolean("KEY_NEED_DISPLAY_ANIM", true));
        MakeFaceActivity again = start(new Intent(RuntimeEnvironment.getApplication(), MakeFaceActivity.class));
        assertEquals(View.GONE, again.findViewById(R.id.up).getVisibility());
    }

    @Test
    public void orientationWizardSavesTurnsAndImageOrientationThenRestartsOnTheFront() throws Exception {
        AppSettings.getInstance().setFirstRunCamera(true);
        AppSettings.getInstance().setNewRearOrientation(0);
        Intent intent = launchIntent();
        assertTrue(intent.getBooleanExtra("CAMERA_CORRECT", false));
        MakeFaceActivity activity = start(intent.putExtra("CAMERA_FACING_INDEX", 0)); // on the rear camera
        waitForPreview();
        dialogOf(activity, "start").findViewById(R.id.simple_confirm_button).performClick();
        android.app.Dialog tip = dialogOf(activity, "preview");
        assertEquals("方向正确", ((TextView) tip.findViewById(R.id.tip_focus_button)).getText().toString());
        assertEquals("旋转90°", ((TextView) tip.findViewById(R.id.tip_ok_button)).getText().toString());
        tip.findViewById(R.id.tip_ok_button).performClick();
        assertEquals(1, AppSettings.getInstance().getNewRearOrientation());
        Camera camera = waitForPreview();
        assertEquals(180, shadowOf(camera).getDisplayOrientation()); // 90 from the camera + one turn
        tip.findViewById(R.id.tip_focus_button).performClick();
        shadowOf(camera).invokePreviewCallback(frame(camera));
        dialogOf(activity, "take").findViewById(R.id.preview_top_right_image).performClick();
        assertEquals(2, AppSettings.getInstance().getNewRearImageOrientation());
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(CameraHolder.getInstance().getFrontCameraId(), next.getIntExtra("CAMERA_FACING_INDEX", -1));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fromSettingsTheWizardFinishes() throws Exception {
        // SettingActivity's rear-camera choice
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeFaceActivity.class)
                .putExtra("CAMERA_CORRECT", true).putExtra("EXTRA_CAMERA_FROM_SETTING", true).putExtra("CAMERA_FACING_INDEX", 0);
        MakeFaceActivity activity = start(intent);
        Camera camera = waitForPreview();
        dialogOf(activity, "start").findViewById(R.id.simple_confirm_button).performClick();
        dialogOf(activity, "preview").findViewById(R.id.tip_focus_button).performClick();
        shadowOf(camera).invokePreviewCallback(frame(camera));
        dialogOf(activity, "take").findViewById(R.id.preview_bottom_left_image).performClick();
        assertEquals(3, AppSettings.getInstance().getNewRearImageOrientation());
        ShadowLooper.idleMainLooper(300, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(activity.isFinishing());
    }
}
