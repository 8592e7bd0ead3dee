/*
 * Receives camera preview frames and passes at most one at a time to a new FrameProcessTask thread
 * for face detection; frames arriving while paused or while mProcessing is set are dropped. The
 * first accepted frame notifies the FirstFrameListener and caches the preview size and format that
 * the task reads. joinProcessThread waits for the most recently started task.
 */
package com.renvozo.facefactory.camera;

import android.hardware.Camera;

import com.renvozo.facefactory.camera.ui.FaceView;
import com.renvozo.util.log.Logger;

public class PreviewFrameProcessor implements Camera.PreviewCallback
{
    /**
     * Package-visible so FrameProcessTask can read them; that task also clears mProcessing when it
     * finishes.
     */
    int mPreviewWidth;
    int mPreviewHeight;
    int mPreviewFormat;
    boolean mProcessing = false;
    FaceView mFaceView;
    OrientationListener mOrientationListener;
    boolean mMirror;
    private boolean mFirstFrameSeen = false;
    private volatile boolean mPaused = false;
    private FirstFrameListener mFirstFrameListener = null;
    private Thread mProcessThread;

    public PreviewFrameProcessor(FaceView faceView, boolean mirror, FirstFrameListener mListener)
    {
        mFaceView = faceView;
        mMirror = mirror;
        mPaused = false;
        this.mFirstFrameListener = mListener;
    }

    private void updatePreviewParams(Camera camera)
    {
        Camera.Parameters params = camera.getParameters();
        mPreviewWidth = params.getPreviewSize().width;
        mPreviewHeight = params.getPreviewSize().height;
        mPreviewFormat = params.getPreviewFormat();
        Logger.verbose("CameraPreviewCallback", "Image Format: " + mPreviewFormat);
    }

    public void joinProcessThread()
    {
        try
        {
            if (mProcessThread != null)
            {
                mProcessThread.join();
            }
            mProcessThread = null;
        }
        catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }

    public void setOrientationListener(OrientationListener orientationListener)
    {
        mOrientationListener = orientationListener;
    }

    public void setPaused(boolean paused)
    {
        mPaused = paused;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera)
    {
        /** 暂停或者上一帧还未处理完 ，则不处理 **/
        if (mProcessing || mPaused)
        {
            return;
        }
        // Set before spawning the thread and cleared in the task's finally block, so frames are
        // skipped until detection ends.
        mProcessing = true;

        if (!mFirstFrameSeen)
        {
            if (mFirstFrameListener != null)
            {
                mFirstFrameListener.onFirstPreviewFrame();
            }
            // Parameters are read only once, so a later preview size change is not picked up by
            // this instance.
            updatePreviewParams(camera);
            mFirstFrameSeen = true;

        }

        try
        {
            mProcessThread = new Thread(new FrameProcessTask(this, data));
            mProcessThread.start();
        }
        catch (Exception e)
        {
            Logger.error("CameraPreviewCallback", "preview thread has exception:" + e.getMessage());
            e.printStackTrace();
        }
    }

}
