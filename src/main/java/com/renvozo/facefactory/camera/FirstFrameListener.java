/*
 * Callback fired once, on the first preview frame that PreviewFrameProcessor accepts.
 */
package com.renvozo.facefactory.camera;

public interface FirstFrameListener
{
    void onFirstPreviewFrame();
}
