/*
 * Draws a looping loading animation: a six-frame figure, a four-frame text strip, and a supplied
 * head bitmap rotated over the figure at per-frame offsets. Sizes come from dimension resources at
 * construction. onSizeChanged fixes the view size once and sets positions, and setHeadBmpPath
 * scales the head; whichever of the two comes second converts the head offsets from fractions to
 * pixels. A caller drives the animation by calling advanceFrame repeatedly, and nothing is drawn
 * until it has run once.
 */
package com.renvozo.facefactory.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;

import com.renvozo.facefactory.R;
import com.renvozo.util.app.DeviceUtils;
import com.renvozo.util.bitmap.BitmapUtils;
import com.renvozo.util.log.Logger;

public class LoadingGifView extends View{
	private static final String TAG = LoadingGifView.class.getSimpleName();
	/**
	 * Called once, from the first onSizeChanged.
	 */
	private Finishable loadCallback;
	private int densityDpi;
	/**
	 * pivotX and pivotY hold the current head-rotation pivot in view pixels.
	 */
	private float headSize,girlSize,txtWidth,txtHeight,gapSize,pivotX,pivotY;
	private boolean sizeInitialized=false;
	/**
	 * These start as fractions of girlSize. They are turned into pixels in place once, as soon
	 * as both the view size and headBitmap are known.
	 */
	private boolean headOffsetsScaled=false;
	/**
	 * Indexed by figure frame; X and Y start as fractions of girlSize and become pixels in
	 * scaleHeadOffsets, which also replaces every pivot entry.
	 */
	private float headXOffsets[]={0.24f,0.235f,0.24f,0.16f,0.155f,0.18f};
	private float headYOffsets[]={-0.055f,-0.06f,-0.055f,-0.055f,-0.055f,-0.055f};
	private float headPivotXs[]=new float[6];
	private float headPivotYs[]={0.85f,0.85f,0.85f,0.85f,0.85f,0.85f};
	private Bitmap headBitmap;
	private Bitmap txtBitmap;
	private Bitmap girlBitmap;
	private String headBmpPath=null;
	private int txtFrameIndex=0,girlFrameIndex=0;
	
	private int mViewWidth = 0,mViewHeight=0;
	private float mGirlStartX=0;//girl左边离leftMargin的右下点位
	private float mTxtStartY=0;//loading的top位置
	private float mHeadStartX=0,mHeadStartY=0;//头的位置  左上点位：势
	//Matrix
	private Matrix matrix=new Matrix();
	/**
	 * Head tilt in degrees: −6 for figure frames 0–2 and 5 for frames 3–5.
	 */
	private float headRotation=-6.0f;
	private int[] resIds={R.drawable.loading6_1,R.drawable.loading6_2,R.drawable.loading6_3,R.drawable.loading6_4,R.drawable.loading6_5,R.drawable.loading6_6};
	private int[] txtFrames={R.drawable.loading_txt_1,R.drawable.loading_txt_2,R.drawable.loading_txt_3,R.drawable.loading_txt_4};
	public LoadingGifView(Context context) {
		super(context);
		initDimensions();
	}
	public LoadingGifView(Context context,AttributeSet attrs) {
		super(context,attrs);
		initDimensions();
	}
	private int nextTxtFrame(int frameIndex)
	{
		// Wraps 3 back to 0, cycling the four text frames.
		return frameIndex==3?0:frameIndex+1;
	}
	private int nextGirlFrame(int frameIndex)
	{
		// Wraps 5 back to 0, cycling the six figure frames.
		return frameIndex==5?0:frameIndex+1;
	}
	private void loadTxtFrame(){
		if(txtFrameIndex<txtFrames.length)
		{
			// Decodes near the target size for this density, then scales to the exact text size.
			Bitmap temp= BitmapUtils.decodeScaledResource(txtFrames[txtFrameIndex], (int)txtWidth, (int)txtHeight, densityDpi);
			txtBitmap= BitmapUtils.scale(temp, txtWidth, txtHeight, false,true);
		}
	}
	private void loadGirlFrame(){
		if(girlFrameIndex<resIds.length)
		{
			Bitmap temp = BitmapUtils.decodeScaledResource(resIds[girlFrameIndex], (int)girlSize, (int)girlSize, densityDpi);
			girlBitmap=BitmapUtils.scale(temp, girlSize, girlSize, false,true);
		}
	}
	public void initDimensions(){
		setWillNotDraw(false);
		girlSize=getResources().getDimension(R.dimen.loading_item_width);
		txtWidth=getResources().getDimension(R.dimen.loading_txt_width);
		txtHeight=getResources().getDimension(R.dimen.loading_txt_height);
		headSize=getResources().getDimension(R.dimen.loading_head_width);
		gapSize=getResources().getDimension(R.dimen.loading_item_gap);
		// Density times 160 gives dpi; for example, a density of 3.0 gives 480.
		densityDpi=(int)(DeviceUtils.getDensity()*160);
	}
	public void recycleBitmaps(){
		if(BitmapUtils.isBitmapValid(headBitmap))
			BitmapUtils.recycle(headBitmap);
		if(BitmapUtils.isBitmapValid(girlBitmap))
			BitmapUtils.recycle(girlBitmap);
		if(BitmapUtils.isBitmapValid(txtBitmap))
			BitmapUtils.recycle(txtBitmap);
		
	}
	 /**
	  * Loads bitmaps and head pose for the current indices, then advances both. With cycles of 6
	  * and 4, the combined sequence repeats every 12 calls. The lock is shared with
	  * scaleHeadOffsets so offsets are not rewritten mid-pick, and postInvalidate allows calls
	  * from any thread.
	  */
	 public synchronized void advanceFrame() {
		 loadGirlFrame();
		 loadTxtFrame();
		 if (girlFrameIndex<3)
		 {
			 headRotation=-6.0f;
		 }
		 else{
			 headRotation=5.0f;
		 }
		 mHeadStartX=headXOffsets[girlFrameIndex];
		 mHeadStartY=headYOffsets[girlFrameIndex];
		 pivotX=headPivotXs[girlFrameIndex];
		 pivotY=headPivotYs[girlFrameIndex];
		 girlFrameIndex=nextGirlFrame(girlFrameIndex);
		 txtFrameIndex=nextTxtFrame(txtFrameIndex);
	      postInvalidate();
	    }
	/**
	 * Runs once, and only after both the view size and the head bitmap exist. X = girlSize ×
	 * fraction + mGirlStartX and Y = girlSize × fraction. The pivot is the head's horizontal
	 * centre (integer width/2) and 85% of its height. For example, girlSize 200, start 60,
	 * fraction 0.24 and head width 80 give X 108 and pivot X 148.
	 */
	private synchronized void scaleHeadOffsets() {
		if (headOffsetsScaled || !sizeInitialized || !BitmapUtils.isBitmapValid(headBitmap)) {
			return;
		}
		float headStartX = mGirlStartX;
		int width=headBitmap.getWidth();
		int height=headBitmap.getHeight();
		for (int i = 0; i < headXOffsets.length; i++) {
			headXOffsets[i]=girlSize*headXOffsets[i]+headStartX;
		}
		for (int i = 0; i < headYOffsets.length; i++) {
			headYOffsets[i]=girlSize*headYOffsets[i];
		}
		for (int i = 0; i < headPivotXs.length; i++) {
			headPivotXs[i]=headXOffsets[i]+width/2;
		}
		for (int i = 0; i < headPivotYs.length; i++) {
			headPivotYs[i]=headYOffsets[i]+height*0.85f;
		}
		headOffsetsScaled = true;
	}
	public Bitmap getmGirlBmp() {
		return girlBitmap;
	}
	@Override
	protected void onDraw(Canvas canvas) {
		// Stays blank until advanceFrame has set a nonzero head X.
		if (mHeadStartX!=0) {
			 Logger.debug(TAG, "mHeadStartX:" + mHeadStartX+" --y:"+mHeadStartY);
			if (BitmapUtils.isBitmapValid(headBitmap)) {
				matrix.reset();
				// Translate first, then rotate about a pivot given in view coordinates, so the
				// head tilts around a point on its own lower body.
				matrix.postTranslate(mHeadStartX, mHeadStartY);
				matrix.postRotate(headRotation, pivotX, pivotY);
				canvas.drawBitmap(headBitmap, matrix, null);
			}
			if (BitmapUtils.isBitmapValid(girlBitmap)) {
				// The head is drawn before the figure, so the figure paints over it where they
				// overlap.
				canvas.drawBitmap(girlBitmap, mGirlStartX, 0, null);
			}
			if (BitmapUtils.isBitmapValid(txtBitmap)) {
				// The text is centred horizontally at 80% of the view height.
				canvas.drawBitmap(txtBitmap, (mViewWidth-txtWidth)/2, mTxtStartY, null);
			}
		}
	}	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Only the first size is used; later size changes are ignored.
		if (!sizeInitialized) {
			mViewWidth = w;
			mViewHeight = h;
			mGirlStartX = mViewWidth * 0.2f;
			mTxtStartY = mViewHeight * 0.8f;
			sizeInitialized = true;
			scaleHeadOffsets();
			if (loadCallback!=null) {
				loadCallback.finish2();
			}
			Logger.debug(TAG, "mViewWidth:" + mViewWidth + "mViewHeight:" + mViewHeight);
		}
	}
	public void setGirlBmp(Bitmap mGirlBmp) {
		this.girlBitmap = mGirlBmp;
	}
	public void setHeadBmpPath(Bitmap headBitmap) {
		if(headBitmap!=null)
		{
			// A null bitmap is ignored and the previous head kept; otherwise the head is scaled to
			// headSize on both axes.
			this.headBitmap=	BitmapUtils.scale(headBitmap,headSize,headSize,true,true);
			scaleHeadOffsets();
		}
		
	}
	public void setLoadCallback(Finishable loadCallback) {
		this.loadCallback = loadCallback;
	}
	public void setTxtBmp(Bitmap txtBmp) {
		this.txtBitmap = txtBmp;
	}

}
