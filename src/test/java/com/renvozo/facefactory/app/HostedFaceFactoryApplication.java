package com.renvozo.facefactory.app;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

/**
 * The application as the tests host it (robolectric.properties): Robolectric's native graphics runtime fills its JNI
 * class cache on first use, and when worker threads decoding images get there first, together, the JVM aborts
 * ("Class not found: java/nio/FloatBuffer"). A pixel copy on the main thread fills it before any screen starts.
 */
public class HostedFaceFactoryApplication extends FaceFactoryApplication {
	@Override
	public void onCreate() {
		super.onCreate();
		Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4));
	}
}
