/*
 * Static helpers for the camera screen. They turn sensor facing and display rotation into preview
 * and EXIF orientation values, and pick a preview size close to a target aspect ratio and the
 * screen's short side. They also build the matrix that maps driver focus coordinates onto a view
 * and smooth sensor angles into right-angle steps. The methods keep no state of their own; they
 * read only camera info, preferences, settings and app settings, so each can be called on its own.
 */
package com.renvozo.facefactory.camera.capture;

import android.app.Activity;
import android.content.ContentResolver;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.provider.Settings;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import com.renvozo.facefactory.camera.CameraPreferences;
import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.util.log.Logger;

import java.util.List;

public class CameraUtil {
    private static int previewWidth = 720;
    private static int previewHeight = 480;

    /**
     * For a camera whose facing is 1 (the front constant), the display rotation is added to the
     * sensor angle and the sum is negated, because that image is mirrored; for any other facing
     * the rotation is subtracted. Example: a front sensor at 270 with display 90 gives (360 - 0) %
     * 360 = 0, and a back sensor at 90 with display 270 gives (90 - 270 + 360) % 360 = 180.
     */
    public static int getCameraDisplayOrientation(int displayRotation, int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int rotation = 0;
        if (info.facing == 1) {
            rotation = (360 - ((info.orientation + displayRotation) % 360)) % 360;
        } else {
            rotation = ((info.orientation - displayRotation) + 360) % 360;
        }
        return rotation;
    }

    /**
     * Checks max before min, so when min exceeds max the result is max: clamp(5, 10, 3) returns 3.
     */
    public static int clamp(int x, int min, int max) {
        if (x > max) {
            return max;
        }
        if (x < min) {
            return min;
        }
        return x;
    }

    /**
     * Maps a rotation index 0 to 3 to an EXIF orientation value, with separate values for front
     * cameras. Any other index falls through to 1. Example: index 1 gives 6 for a rear camera and
     * 5 for a front one.
     */
    public static int mapExifOrientation(int orientation, boolean frontFacing) {
        int exifOrientation = 1;
        switch (orientation) {
            case 0:
                exifOrientation = frontFacing ? 4 : 1;
                break;
            case 1:
                exifOrientation = frontFacing ? 5 : 6;
                break;
            case 2:
                exifOrientation = frontFacing ? 2 : 3;
                break;
            case 3:
                exifOrientation = frontFacing ? 7 : 8;
                break;
        }
        return exifOrientation;
    }

    /**
     * A stored rotation other than -1 overrides the window and is returned unchanged. Otherwise
     * the display's rotation index 1, 2 or 3 becomes 90, 180 or 270 degrees. Any other index, or a
     * null activity, yields 0.
     */
    public static int getActivityRotation(Activity activity) {
        int rotation = 0;
        if (activity != null) {
            int displayRotate = CameraPreferences.getDisplayRotation();
            if (-1 != displayRotate) {
                return displayRotate;
            }
            int displayRotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            Logger.debug("Util", "getActivityRotation:" + displayRotation);
            switch (displayRotation) {
                case 1:
                    rotation = 90;
                    break;
                case 2:
                    rotation = 180;
                    break;
                case 3:
                    rotation = 270;
                    break;
            }
        }
        return rotation;
    }

    /**
     * The first pass keeps the size whose height is nearest the screen's shorter side, among sizes
     * whose width/height ratio lies within 0.1 of the target. If none qualifies, a second pass
     * ignores the ratio. A null list returns null, and so does an empty one.
     */
    public static Camera.Size getOptimalPreviewSize(Activity currentActivity, List<Camera.Size> sizes, double targetRatio) {
        double minDiff;
        if (sizes == null) {
            return null;
        }
        Camera.Size optimalSize = null;
        double minDiff2 = 1.7976931348623157E308d;
        Display display = currentActivity.getWindowManager().getDefaultDisplay();
        // Aims at the shorter screen side, since preview sizes are listed in landscape; a
        // non-positive minimum falls back to the display height.
        int targetHeight = Math.min(display.getHeight(), display.getWidth());
        if (targetHeight <= 0) {
            targetHeight = display.getHeight();
        }
        for (Camera.Size size : sizes) {
            double ratio = ((double) size.width) / ((double) size.height);
            // A size wins only if its ratio is within 0.1 and its height is strictly closer than
            // the best so far; the else branch carries the old distance forward, so minDiff2
            // always holds the best distance. Example: target 1.333 on a 1080x1920 screen gives
            // targetHeight 1080; 1920x1080 (ratio 1.78) is skipped and 1440x1080 (distance 0) is
            // chosen.
            if (!(Math.abs(ratio - targetRatio) > 0.1d || Math.abs(((double) size.height) - ((double) targetHeight)) >= minDiff2)) {
                optimalSize = size;
                minDiff = Math.abs(((double) size.height) - ((double) targetHeight));
            } else {
                minDiff = minDiff2;
            }
            minDiff2 = minDiff;
        }
        if (optimalSize != null) {
            return optimalSize;
        }
        Log.w("Util", "No preview size match the aspect ratio");
        minDiff2 = 1.7976931348623157E308d;
        for (Camera.Size size2 : sizes) {
            if (Math.abs(((double) size2.height) - ((double) targetHeight)) < minDiff2) {
                optimalSize = size2;
                minDiff2 = Math.abs(((double) size2.height) - ((double) targetHeight));
            }
        }
        return optimalSize;
    }

    /**
     * Mirrors x when asked, rotates by the display orientation, then scales and shifts so that
     * -1000..1000 on each axis spans the view. Example: for a 1000 px wide view with no rotation,
     * x = -1000 maps to -1000 * 1000 / 2000 + 500 = 0 and x = 1000 maps to 1000.
     */
    public static void prepareTouchMatrix(Matrix matrix, boolean mirrored, int
            displayOrientation, int viewWidht, int viewHeight) {
        matrix.setScale(mirrored ? -1.0f : 1.0f, 1.0f);
        matrix.postRotate((float) displayOrientation);
        matrix.postScale(((float) viewWidht) / 2000.0f, ((float) viewHeight) / 2000.0f);
        matrix.postTranslate(((float) viewWidht) / 2.0f, ((float) viewHeight) / 2.0f);
    }

    public static void setUseFrontCamera(boolean isUseFrontCamera) {
    }

    /**
     * Sets the window brightness to 0.7 only when the system setting under
     * "screen_brightness_mode" reads 1 (0 if absent). Otherwise the window's brightness is left
     * unchanged.
     */
    public static void applyScreenBrightness(Window window, ContentResolver
            contentResolver) {
        if (Settings.System.getInt(contentResolver, "screen_brightness_mode", 0)
                == 1) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.screenBrightness = 0.7f;
            window.setAttributes(params);
        }
    }

    /**
     * Applies hysteresis. A new angle is adopted on the first call (history -1), or when it is at
     * least 50 degrees from the last result measured the short way round. It is then rounded to
     * the nearest multiple of 90, with 360 folded to 0. Example: history 0 and angle 340 gives a
     * distance of min(340, 20) = 20, so 0 is kept; angle 300 gives 60, so (345 / 90) * 90 = 270.
     */
    public static int roundOrientation(int orientation, int orientationHistory) {
        boolean changeOrientation = false;
        if (orientationHistory == -1) {
            changeOrientation = true;
        } else {
            int dist = Math.abs(orientation - orientationHistory);
            if (Math.min(dist, 360 - dist) >= 50) {
                changeOrientation = true;
            }
        }
        return changeOrientation ? ((orientation + 45) / 90) * 90 % 360 :
                orientationHistory;
    }

    /**
     * Reads the stored orientation index for the chosen camera and passes it, with the same facing
     * flag, through mapExifOrientation.
     */
    public static int getExifOrientation(boolean front) {
        int newImageOrientation;
        if (front) {
            newImageOrientation = AppSettings.getInstance().getNewFrontImageOrientation();
            Logger.debug("Util", "front exif orientation:" + newImageOrientation);
        } else {
            newImageOrientation = AppSettings.getInstance().getNewRearImageOrientation();
            Logger.debug("Util", "back exif orientation:" + newImageOrientation);
        }
        return mapExifOrientation(newImageOrientation, front);
    }
}
