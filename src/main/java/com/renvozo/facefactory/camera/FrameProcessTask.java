/*
 * Runs face detection for one preview frame on a worker thread, reading its owner's preview size,
 * format, mirror flag and orientation.
 */
package com.renvozo.facefactory.camera;

import android.graphics.ImageFormat;

class FrameProcessTask implements Runnable
{
    final PreviewFrameProcessor mOwner;
    final byte[] mFrameData;

    FrameProcessTask(PreviewFrameProcessor owner, byte[] frameData)
    {
        mOwner = owner;
        mFrameData = frameData;
    }

    @Override
    public void run()
    {
        try
        {
            // Only NV21 frames are detected, and only once an orientation listener is set; other
            // frames are dropped.
            if (mOwner.mPreviewFormat == ImageFormat.NV21 && mOwner.mOrientationListener != null)
            {
                if (mOwner.mFaceView != null)
                {
                    // The rotation passed is the orientation plus 90, wrapped at 360, e.g. 270
                    // becomes 0.
                    mOwner.mFaceView.detectFaces(mFrameData, mOwner.mPreviewWidth, mOwner.mPreviewHeight, (mOwner.mOrientationListener.getSmoothedOrientation() + 90) % 360,
                            mOwner.mMirror);
                }
            }
        }

        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            // Always clears the busy flag, even on failure, so the owner accepts the next frame.
            mOwner.mProcessing = false;
        }
    }
}
