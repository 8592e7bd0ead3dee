/*
 * Reads camera start-up defaults from the application's resources: whether the front camera opens
 * first, and the flash mode, which is mapped from a resource string to an integer code.
 */
package com.renvozo.facefactory.camera;

import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.camera.capture.ResourceUtil;

public class CameraDefaults
{
    public static boolean isFrontCameraDefault()
    {
        return FaceFactoryApplication.getInstance().getResources()
                .getBoolean(ResourceUtil.getBoolId("default_open_front_camera"));
    }

    /**
     * 0: off, 1: on, 2: auto, 3: torch
     */
    public static int getDefaultFlashMode()
    {
        // The string picks the code, e.g. "auto" gives 2; any unmatched value, including null,
        // falls through to 0 (off).
        int flashMode = 0;
        String flashValue = FaceFactoryApplication.getInstance().getResources()
                .getString(ResourceUtil.getStringId("default_camera_frash_mode"));
        if ("off".equals(flashValue))
        {
            flashMode = 0;
        }
        else if ("on".equals(flashValue))
        {
            flashMode = 1;
        }
        else if ("auto".equals(flashValue))
        {
            flashMode = 2;
        }
        else if ("torch".equals(flashValue))
        {
            flashMode = 3;
        }

        return flashMode;
    }
}
