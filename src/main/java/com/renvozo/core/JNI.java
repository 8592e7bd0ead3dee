/*
 * Declares the native entry points for face detection, head data, expression GIFs, GIF reading,
 * native state backup and restore, and string encoding. The libraries are loaded when the class
 * initializes.
 */
package com.renvozo.core;

import android.content.Context;
import android.graphics.Bitmap;

/**
 *	Native classes
 */

public class JNI {
	
	static {
		// If either library fails to link, only expression_jni is loaded again; a second link
		// failure propagates out of class initialization.
		try{
			System.loadLibrary("faceppapi");
			System.loadLibrary("expression_jni");		
		}catch(UnsatisfiedLinkError e){
			System.loadLibrary("expression_jni");
		}
	}
	
	public static native Bitmap getExpressionGifFrameWidthIndex(String path,int index);
	
	public static native int[] faceDetectWithTracking(byte[] data, int width, int height, int type, boolean isFrontCamera);
	
	public static native void onReleaseMemory();
	
	public static native boolean onSaveExpressionGif(String framePath,String outputpath);
	
	public static native int[] onCreateExpressionGif(String type,String dataPath,boolean isAsset);
	
	public static native int setCachePathOnSD(String str);
	
	public static native boolean NDKIsSupportNeon(boolean neonFromJava);
	
	/**
	 * Returns count, width, height, then per-frame delays, or null on failure, as
	 * GifFrameReader.open reads it.
	 */
	public static native int[] onReadGifInfo(String path);
	
	public static native void onReadGifClose();
	
	/**
	 * Writes the frame's delay into delay[0].
	 */
	public static native Bitmap onReadNextFrame(int[] delay);
	
	/**
	 * NativeBridge.initNative treats a result of -1 as failure.
	 */
	public static native int APKValidate(Context context);

	public static native int NDKCheckColorARGB8888Index(Bitmap bitmap);

	/**
	 * A one-element result means no face; otherwise the first four values are left, top, right,
	 * bottom.
	 */
	public static native int[] maxFaceDetectWithImage(Bitmap model);

	public static native boolean initHeadDataFromImage2(Bitmap headBitmap, int width, int height, float ldx, float ldy, float rdx, int expectedDegree);
	
	public static native boolean initHeadDataByPath(String headPath); 
	
	public static native boolean initHeadDataFromCamera(byte nv12Buffer[], int width, int height, float[] headRect,int fdSmooth, boolean isfront, String outputPath);  
	
	public static native boolean isNativeCleaned(); 
	
	public static native boolean isInalized(); 
	
	public static native boolean doNativeBackUp(); 
	
	public static native boolean doNativeRestore();

	public static native String DesEncodeWithKeyIndex(String str, int key_index);
	
	public static native String desVsEncode(String str, boolean encodeFlag);
	
	public static native String mtDesEncode(String str,boolean encodeFlag);

	public static native boolean onCreateExpressBlendHead(float[] targeRect,String headPath,boolean isAsset,String outputPath);

	public static native boolean onInvokeExpression();
}
