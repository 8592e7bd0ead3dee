/*
 * An image view that runs face tracking on preview frames and reports a yes or no result to a
 * listener. While paused, frames are skipped; pausing and resetting both report false, so the
 * listener sees no face while focusing runs. FocusManager pauses it when autofocus starts and
 * resumes it when autofocus is cancelled.
 */
package com.renvozo.facefactory.camera.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvozo.core.ExpressionModule;

public class FaceView extends ImageView {
	private boolean faceDetected = false;
	private boolean paused;

	private FaceDetectListener listener;

	public FaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void pause() {
		this.paused = true;
		notifyFaceDetected(false);
	}

	public void notifyFaceDetected(boolean faceDetected) {
		if (listener!=null) {
			listener.onFaceDetected(faceDetected);
		}
	}

	/**
	 * synchronized so detection never runs on two frames at once. It reports true only when the
	 * tracker returns more than one entry, and false for an empty or single result.
	 */
	public synchronized void detectFaces(byte[] nv21Data, int width,
			int height, int displayOrientation, boolean mirror) {
		if (!paused) {
			int detectedCount = ExpressionModule.detectFaceWithTracking(nv21Data, width, height, displayOrientation, mirror).length;

			if (detectedCount > 1) {
				notifyFaceDetected(true);
			}else {
				notifyFaceDetected(false);
			}
		}
	}

	public void resume() {
		this.paused = false;
	}

	public void resetFaceDetection() {
		notifyFaceDetected(false);
	}

	/**
	 * Clears the displayed bitmap when the view is finalized.
	 */
	protected void finalize() throws Throwable {
		super.finalize();
		setImageBitmap(null);
	}

	public void setFaceDetectListener(FaceDetectListener listener) {
		this.listener = listener;
	}
}
