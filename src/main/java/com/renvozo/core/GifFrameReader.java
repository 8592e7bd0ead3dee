/*
 * Reads a GIF frame by frame through native calls. open loads the frame count, size and per-frame
 * delays, nextFrame pulls frames in order, and close resets the state and the native reader. The
 * fields form one shared cursor, so only one GIF is read at a time.
 */
package com.renvozo.core;

import android.graphics.Bitmap;

/**
 *	GIF图片读取
 */

public class GifFrameReader {

	private int frameCount = 0;
	private int currentIndex = 0;
	private int width = 0;
	private int height = 0;
	private int[] frameDelays = null;
	
	GifFrameReader(){};

	public static GifFrameReader getInstance(){
		return GifFrameReaderHolder.instance;
	}

	/**
	 * A zero delay falls back to frame 0's delay and then to 20; e.g. delays {10,0} give 10 for
	 * index 1.
	 */
	public int getFrameDelay(int index){
		int frameDelay = frameDelays[index];
		if(frameDelay==0){
			frameDelay  = frameDelays[0];
			if(frameDelay==0)frameDelay=20;
		}
		return frameDelay;
	}

	public boolean open(String path) {
		boolean result = true;
		if(currentIndex!=0){
			close();
		}
		currentIndex = 0;
		// The native array holds count, width, height, then one delay per frame, e.g.
		// {2,100,80,10,0}.
		int []gifInfo = JNI.onReadGifInfo(path);
		if(gifInfo!=null){
			frameCount = gifInfo[0];
			frameDelays = new int[frameCount];
			width = gifInfo[1];
			height = gifInfo[2];
			for (int i = 0; i < frameCount; i++) {
				frameDelays[i] = gifInfo[i+3];
			}
		}else{
			result = false;
		}
		return result;
	}
	
	public int getFrameCount(){
		return frameCount;
	}
	
	public Bitmap nextFrame(){
		Bitmap result = null;
		currentIndex++;
		// Reading stops once every opened frame has been returned; each returned frame overwrites
		// its stored delay.
		if(currentIndex<=frameCount){
			int delayArray[] = new int[1];
			Bitmap frameBitmap = JNI.onReadNextFrame(delayArray);
			//帧无效时返回null
			if(frameBitmap==null||frameBitmap.getWidth()==0)return null;
			if(null==frameDelays){
				frameDelays = new int[frameCount];
			}
			if(currentIndex-1>=0 &&
					currentIndex-1<frameDelays.length)
				frameDelays[currentIndex-1]=delayArray[0];
			result =  frameBitmap;		
		}
		return result;
	}
	
	
	public void close() {
		currentIndex = 0;
		frameCount = 0;
		frameDelays = null;
		width = 0;
		height = 0;
		JNI.onReadGifClose();
	}
	
}
