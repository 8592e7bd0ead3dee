/*
 * Sets up the native library and wraps its shared calls. initNative validates the package, runs
 * the color check, creates tempDir and registers it with native code. The head data methods then
 * require native code to report itself initialized, and the encoding wrappers rerun initNative
 * once when a call throws. The static flags are shared by every subclass instance, including the
 * ExpressionModule singleton.
 */
package com.renvozo.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.util.app.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/**
 *	Native库初始化、加密及头像数据的基础封装
 */

public class NativeBridge
{
	/**
	 * Set by initNative; isNeonSupported asks native code afresh instead of reading it.
	 */
	private static boolean neonSupported = false;
	/**
	 * Set by each initHeadData method and cleared by a successful releaseMemory.
	 */
	protected static boolean headDataReady = false;
	/**
	 * Set by initNative, or lazily from JNI.isInalized when head data is first loaded.
	 */
	private static boolean nativeInitialized = false;
	/**
	 * Cache directory passed to native code and emptied by releaseMemory.
	 */
	protected static final String tempDir = AppConfig.tempDir + "ndkTemp/";
	
	/**
	 * On an Exception, initNative runs and the call is retried once. A second failure propagates,
	 * and Errors such as UnsatisfiedLinkError are not caught.
	 */
	public static String desEncodeWithKeyIndex(String str, int key_index)
	{
		String encodetStr = "";
		try {
			encodetStr = JNI.DesEncodeWithKeyIndex(str, key_index);
		} catch (Exception e){
			e.printStackTrace();
			initNative(BaseApplication.getInstance());
			encodetStr = JNI.DesEncodeWithKeyIndex(str, key_index);
		}
		return encodetStr;
	}

	/**
	 * Uses the same single retry after initNative as desEncodeWithKeyIndex.
	 */
	public static String desVsEncodeWithFallback(String str, boolean encodeFlag)
	{
		String encodetStr = "";
		try {
			encodetStr = JNI.desVsEncode(str, encodeFlag);
		} catch (Exception e){
			e.printStackTrace();
			initNative(BaseApplication.getInstance());
			encodetStr = JNI.desVsEncode(str, encodeFlag);
		}
		return encodetStr;
	}
	
	/**
	 * Only -1 from APKValidate aborts; a missing color asset is logged and setup continues. The
	 * directory is created before its path goes to setCachePathOnSD.
	 */
	public static void initNative(Context context){
		int passed = JNI.APKValidate(context);
		if (passed==-1) {
			throw new RuntimeException("APK not legal!!!");
		}
		try {
			InputStream is = context.getResources().getAssets().open("ndk_check_color.bmp");
			checkColorBitmap(is);
			is.close();			
		} catch (IOException e) {
			e.printStackTrace();
		}
		ensureCacheDir();
		JNI.setCachePathOnSD(tempDir);
		neonSupported = JNI.NDKIsSupportNeon(false);	
		nativeInitialized = true;
	}

	/**
	 * Decodes the asset at full size as ARGB_8888, passes it to native code and recycles it right
	 * after.
	 */
	private static void checkColorBitmap(InputStream istream){
		BitmapFactory.Options opts = new BitmapFactory.Options();
	    opts.inJustDecodeBounds = false;
	    opts.inSampleSize = 1;
	    opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
	    opts.inPurgeable = true; 
	    opts.inInputShareable = true;
	    Bitmap mapwithcolor = BitmapFactory.decodeStream(istream, null, opts);
		JNI.NDKCheckColorARGB8888Index(mapwithcolor);
		mapwithcolor.recycle();
	}
	
	public static boolean isNeonSupported(){
		return JNI.NDKIsSupportNeon(false);
	}

	public static int[] detectFaceWithTracking(byte[] buffer, int width, int height,int type, boolean isFrontCamera){
		return JNI.faceDetectWithTracking(buffer, width, height, type, isFrontCamera);
	}

	public static String mtDesEncodeWithFallback(String str, boolean encodeFlag){
		String encodetStr = "";
		try {
			encodetStr = JNI.mtDesEncode(str, encodeFlag);
		} catch (Exception e){
			e.printStackTrace();
			initNative(BaseApplication.getInstance());
			encodetStr = JNI.mtDesEncode(str, encodeFlag);
		}
		return encodetStr;
	}

	public static boolean releaseFaceDetectTracking(){
		Log.i("lier", "faceDetectWidthTrackeRelease");
		return false;
	}
	
	/**
	 * Reinitializes and restores native state only when native code reports it cleared; otherwise
	 * returns true.
	 */
	public static boolean restoreNative(Context context){
		Log.e("lier", "JAVA--->doNativeRestore");
		if(isNativeCleared()){
			initNative(context);
			Log.e("lier", "JAVA--->doNativeRestore");
			return JNI.doNativeRestore();
		}
		return true;
	}

	/**
	 * The bounds pass sets the target size. Only when mute is true and a side exceeds 200 are both
	 * sides halved until both are below 200, with inSampleSize doubling each time. E.g. 800x600
	 * becomes 400x300, then 200x150, then 100x75 with inSampleSize 8. Without mute the target
	 * stays the file's size, so no rescale happens.
	 */
	protected static Bitmap decodeScaledBitmap(String filePathString,boolean mute){
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;  
	    BitmapFactory.decodeFile(filePathString, opts);
	    int imgWidth = opts.outWidth;
	    int imgHeight = opts.outHeight;
	    int filterSize = 200;
	    if(imgWidth > filterSize || imgHeight > filterSize){
	    	if(mute){
	    		int i = 1;
	    		while(imgWidth >= filterSize || imgHeight >= filterSize){
	    			imgWidth /= 2;
	    			imgHeight /= 2;	        			
	    			i *= 2;
	    		}
	    		opts.inSampleSize = i;      		
	    	}
        }
	    opts.inJustDecodeBounds = false;
	    opts.inPurgeable = true; 
	    opts.inInputShareable = true;
	    Bitmap resultBitmap;
	    try{
	    	resultBitmap = BitmapFactory.decodeFile(filePathString, opts);
		    if(resultBitmap == null)return null;
	    }catch (Exception e) {
			return null;
		}
	    // A decode still larger than the target is scaled to exactly that size and the larger
	    // bitmap recycled.
	    if((resultBitmap.getWidth() > imgWidth || resultBitmap.getHeight() > imgHeight)){
	    	Bitmap scaledBitmap = Bitmap.createScaledBitmap(resultBitmap, imgWidth, imgHeight, false);
	    	resultBitmap.recycle();
	    	resultBitmap = scaledBitmap;
	    }
	    return resultBitmap;
	}

	public static boolean isNativeCleared(){
		boolean result = JNI.isNativeCleaned();
		if(result)Log.e("lier", "JAVA--->Native so is cleared");
		return result;
	}

	/**
	 * Reads only the bounds from an asset or a file. An open failure is logged and the bounds pass
	 * still runs; a two-element array of outWidth and outHeight is always returned.
	 */
	protected static int []readImageSize(String imageFileName,boolean isFromAsset){
		InputStream iStream = null;
		int imageSize[] = null;
		if(isFromAsset){
			try {
				iStream = FaceFactoryApplication.getInstance().getAssets().open(imageFileName);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}else{
			try {
				iStream = new FileInputStream(imageFileName);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
    	BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(iStream,null,opt);    
        if(iStream != null){
        	try {
        		iStream.close();
        	} catch (IOException e) {
        		e.printStackTrace();
        	}
        }
        imageSize = new int[]{opt.outWidth,opt.outHeight};
        return imageSize;
	}
	
	public static boolean backUpNative(){
		// Ensures tempDir exists before the native backup runs.
		ensureCacheDir();
		Log.e("lier", "JAVA--->doNativeBackUp");
		return JNI.doNativeBackUp();
	}
 
	/**
	 * Any exception from the check or from mkdirs is rethrown as a RuntimeException naming
	 * tempDir.
	 */
	protected static void ensureCacheDir(){
		try{
			File fp = new File(tempDir);
			if(!fp.exists()){
				fp.mkdirs();
			}
		} catch (Exception e) {
			throw new RuntimeException("make dir->"+ tempDir + "  on sdcard failued", e);
		}
	}

	/**
	 * Returns null when native detection yields a one-element array.
	 */
	public Rect detectMaxFace(Bitmap model){
		int faceRect[] = JNI.maxFaceDetectWithImage(model);
		if(faceRect.length==1){
			return null;
		}else{
			return new Rect(faceRect[0], faceRect[1], faceRect[2], faceRect[3]);			
		}		
	}

	/**
	 * Throws unless initNative ran or native code reports itself initialized; the point ld is
	 * passed as separate x and y values.
	 */
	protected boolean initHeadDataFromImage(Bitmap headBitmap, int width, int height, PointF ld,float rdx, int expectedDegree){
		if(!nativeInitialized){
			nativeInitialized = JNI.isInalized();
			if(!nativeInitialized)throw new RuntimeException("call method doNativeInit first");
		}
		ensureCacheDir();
		headDataReady = JNI.initHeadDataFromImage2(headBitmap, width, height,ld.x,ld.y, rdx, expectedDegree);
		return headDataReady;
	}
	

	public boolean initHeadDataByPath(String headPath){
		if(!nativeInitialized){
			nativeInitialized = JNI.isInalized();
			if(!nativeInitialized)throw new RuntimeException("call method doNativeInit first");
		}
		ensureCacheDir();
		headDataReady = JNI.initHeadDataByPath(headPath); 
		return headDataReady;
	}
	
	protected boolean initHeadDataFromCamera(byte nv12Buffer[], int imageWidth, int imageHeight,int degree, RectF faceRect,  boolean isfront, String outputPath) {
		if(!nativeInitialized){
			nativeInitialized = JNI.isInalized();
			if(!nativeInitialized)throw new RuntimeException("call method doNativeInit first");
		}
		ensureCacheDir();
		// The face rectangle goes to native code as left, top, right, bottom.
		float[] fr = new float[]{faceRect.left,faceRect.top,faceRect.right,faceRect.bottom};
		headDataReady = JNI.initHeadDataFromCamera(nv12Buffer, imageWidth, imageHeight,fr,degree,isfront,outputPath); 
		return headDataReady;
	}

	/**
	 * Deletes the contents of an existing directory depth-first, keeping the subdirectories
	 * themselves, and stops at the first failed entry. Returns false for a missing path or a
	 * non-directory and true for an empty directory.
	 */
	public boolean clearDirectory(String dirPath){
		boolean result = false;
		if(!dirPath.endsWith(File.separator))dirPath = dirPath + File.separator;
		File fPathFile = new File(dirPath);
		if(fPathFile.exists() && fPathFile.isDirectory()){
			result = true;
			File [] files = fPathFile.listFiles();
			for (int i = 0; i < files.length; i++) {
				if(files[i].isFile()){//文件
					if(result=deleteFile(files[i].getAbsolutePath())){
						continue;
					}else{
						break;
					}
				}else{
					if(result=clearDirectory(files[i].getAbsolutePath())){
						continue;
					}else{
						break;
					}
				}
			}
		}
		return result;
	}
	
	/**
	 * tempDir is emptied first; if the native release throws, false is returned and headDataReady
	 * stays as it was.
	 */
	protected boolean releaseMemory() {
		clearDirectory(tempDir);
		try{
			JNI.onReleaseMemory();
		}catch (Throwable e) {
			return false;
		}
		headDataReady = false;
		return true;
	}
	
	/**
	 * Returns true when the path named an existing file at delete() time; returns false for
	 * directories and missing paths.
	 */
	public boolean deleteFile(String path){
		boolean result = false;
        File fFile = new File(path);
        if(fFile.isFile() && fFile.exists())
        {
            fFile.delete();
            result = true;
        }
        return result;
	}
}
