/*
 * Reports whether the device model differs from one fixed model name; only an exact,
 * case-sensitive match returns false.
 */
package com.renvozo.facefactory.camera;

import com.renvozo.util.app.DeviceUtils;

public class DeviceChecker
{
    @SuppressWarnings("unused")
    private static final String LOG_TAG = DeviceChecker.class.getSimpleName();

    public static boolean isNotAmoiN807()
    {
        final String whiteModels = "AMOI N807";
        return !whiteModels.equals(DeviceUtils.getDeviceModel());
    }
}
