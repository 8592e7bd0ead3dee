/*
 * Tracks device orientation from sensor callbacks, snapping raw degrees through
 * CameraUtil.roundOrientation and exposing the result for face detection.
 */
package com.renvozo.facefactory.camera;

import android.content.Context;
import android.view.OrientationEventListener;

import com.renvozo.facefactory.camera.capture.CameraUtil;

public class OrientationListener extends OrientationEventListener
{
    private int mSmoothedOrientation = -1;
    private int mLastRotation = 0;
    private int mOffset;

    public OrientationListener(Context context, int offset)
    {
        super(context);
        mOffset = offset;
    }

    public int getSmoothedOrientation()
    {
        // Before the first known reading the value is -1; the getter turns it into 0 and stores
        // it.
        if (mSmoothedOrientation == -1)
        {
            mSmoothedOrientation = 0;
        }

        return mSmoothedOrientation;
    }

    @Override
    public void onOrientationChanged(int orientation)
    {
        // ORIENTATION_UNKNOWN readings leave the previous value unchanged.
        if (orientation != ORIENTATION_UNKNOWN)
        {
            mSmoothedOrientation = CameraUtil.roundOrientation(orientation, mSmoothedOrientation);

            int rotation = mSmoothedOrientation + mOffset;
            if (mLastRotation != rotation)
            {
                mLastRotation = rotation;
            }
        }
    }
}
