package com.renvozo.facefactory.camera;

import android.hardware.Camera;

/**
 * Callbacks from the preview screen: thumbnail removal, raw frames and a failed preview callback.
 */
public interface PreviewFrameListener
{
    public void onThumbRemoved();

    public void onPreviewFrame(byte data[], Camera camera);

    public void onPreviewCallbackFailed();
}
