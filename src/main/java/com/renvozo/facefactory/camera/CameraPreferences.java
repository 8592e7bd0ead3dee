/*
 * Reads and writes camera settings through PrefsUtils: display rotation (-1 when unset), camera
 * id, and flash mode defaulting to the resource-defined code.
 */
package com.renvozo.facefactory.camera;

import com.renvozo.util.io.PrefsUtils;

public class CameraPreferences
{
    public static int getDisplayRotation()
    {
        return PrefsUtils.getInt("CAMERA_DISPLAY_ROTATION", -1);
    }

    public static void setCameraId(int cameraId)
    {
        PrefsUtils.putInt("CAMERA_ID", cameraId);
    }

    public static int getFlashMode()
    {
        return PrefsUtils.getInt("CAMERA_FLASH_MODE", CameraDefaults.getDefaultFlashMode());
    }
}
