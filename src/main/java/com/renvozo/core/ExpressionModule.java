/*
 * Wraps the native expression calls: fetching GIF frames from an SD cache or from native code,
 * creating and saving expression GIFs, and blending a head into an expression image. Blending
 * first loads head data through the inherited initHeadData methods. It then asks native code to
 * write the result to a path, which is decoded back at full size. The shared instance comes from
 * ExpressionModuleHolder.
 */
package com.renvozo.core;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import java.io.File;

/**
 * 表情部分Native类
 */
public class ExpressionModule extends NativeBridge{

	ExpressionModule(){}

	/**
	 * A cached frame is read from tempDir + "/" + filename + index + ".png", so "a.gif" with index
	 * 3 ends in "a.gif3.png". An exception while decoding it falls back to native decoding.
	 */
	public static Bitmap getExpressionGifFrame(String imageFilename,int frameIndex,boolean cachedOnSD){
		Bitmap resultBitmap = null;
		if(cachedOnSD){
			String cachedImagePath = tempDir+"/"+ imageFilename +frameIndex+".png";
			try {
				resultBitmap = decodeScaledBitmap(cachedImagePath,false);
			} catch (Exception e) {
				resultBitmap = JNI.getExpressionGifFrameWidthIndex(imageFilename, frameIndex);
			}
		}else{
			try{
				resultBitmap = JNI.getExpressionGifFrameWidthIndex(imageFilename, frameIndex);
			}catch (OutOfMemoryError e) {
				e.printStackTrace();
			}
		}
		return resultBitmap;
	}
	 
	public static boolean saveExpressionGif(String frameDirPath,String expressionType){
		 return JNI.onSaveExpressionGif(frameDirPath, expressionType);
	}
	
	public  static int[] createExpressionGif(String expressionType, String savePath,boolean isAsset){
		// The existence check treats expressionType as a file path only when isAsset is false.
		File file = new File(expressionType);	
		if(!isAsset && !file.exists())throw new RuntimeException("the Expresssion Material file->"+expressionType+" not exist");
		return JNI.onCreateExpressionGif(expressionType,savePath,isAsset);
	}
	
	public static ExpressionModule getInstance(){
		return ExpressionModuleHolder.instance;
	}
	
	public Bitmap createBlendedHead(Bitmap model, PointF ld,float rdx, int expectedDegree,String expressionType,boolean isAsset,String outputPath){
		// The expression image's width and height, or 240x320 if readImageSize returns null, are
		// handed to initHeadDataFromImage before blending.
		int []imageSize = readImageSize(expressionType, isAsset);
		if(imageSize == null)imageSize = new int[]{240,320};
		super.initHeadDataFromImage(model, imageSize[0], imageSize[1], ld, rdx, expectedDegree);
		if(JNI.onCreateExpressBlendHead(new float[]{0,0,1,1}, expressionType, isAsset, outputPath)){
			return decodeScaledBitmap(outputPath,false);
		}else{
			return null;
		}		
	}
	
	public Bitmap createBlendedHeadFromCamera(byte nv12Buffer[], int imageWidth, int imageHeight,int degree, String expressionType, boolean isAsset,String expressPath,String outputPath,boolean isfront) {
		// The camera path blends into expressPath and decodes that file; outputPath goes only to
		// head data initialization.
		super.initHeadDataFromCamera(nv12Buffer, imageWidth, imageHeight, degree, new RectF(0, 0, 1, 1),isfront,outputPath);
		if(JNI.onCreateExpressBlendHead(new float[]{0,0,1,1}, expressionType, isAsset, expressPath)){
			return decodeScaledBitmap(expressPath,false);
		}else{
			return null;
		}	
	}
	

	@Override
	public boolean releaseMemory() {		
		Log.e("lier", "JAVA---->ExpressionModule ReleaseMemory");
		return super.releaseMemory();
	}

	public boolean invokeExpression() {
		return JNI.onInvokeExpression();
	}

}
