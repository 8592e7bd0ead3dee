package com.renvozo.facefactory.camera;

import android.hardware.Camera;

/**
 * Callbacks from the preview screen: finished auto focus, raw frames and a failed preview callback.
 */
public interface PreviewFrameListener
{
    public void onAutoFocusFinished();

    public void onPreviewFrame(byte data[], Camera camera);

    public void onPreviewCallbackFailed();
}
