package com.renvozo.facefactory.camera.ui;

/**
 * Callback told after each detection pass, and on pause or reset, whether faces count as detected.
 */
public interface FaceDetectListener {
    void onFaceDetected(boolean isFaceDetected);
}
