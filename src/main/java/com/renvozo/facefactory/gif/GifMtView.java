/*
 * Image view that animates a GIF whose frames come from a GifFrameProvider. setMaterialPath reads
 * the frame count and delay from GifStateCache. advance moves the frame by elapsed time and loads
 * it into currentDrawable, and requestFrameDraw then posts a message to frameHandler to show it.
 * Nothing plays until decodeOver is set and both count and delay are nonzero.
 */
package com.renvozo.facefactory.gif;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;

import com.renvozo.facefactory.support.MediaFileUtils;
import com.renvozo.util.bitmapfun.ui.RecyclingImageView;
import com.renvozo.util.log.Logger;

public class GifMtView extends RecyclingImageView {
	private static final String TAG = GifMtView.class.getSimpleName();
	private boolean decodeOver = false;
	private String materialPath = null;
	private String cacheKey = null;

	private int currentFrame = 0, frameCount, frameDelay;
	BitmapDrawable currentDrawable = null;

	private boolean playing = false;

	private long elapsedTime = 0;
	private GifFrameProvider frameSource = null;

	public void setGifGetFrameInterface(GifFrameProvider gifProvider) {
		if (frameSource != gifProvider)
			frameSource = gifProvider;
	}

	public void loadFrame(int time) {
		// Out-of-range times and null frames leave the previous drawable in place.
		if (frameSource != null && time < frameCount) {
			BitmapDrawable bitmap = frameSource.getGifFrame(materialPath, cacheKey, time);

			if (bitmap != null) {
				currentDrawable = bitmap;
			}
		}
	}

	public void advance(long dt) {

		if (!decodeOver || frameCount == 0 || frameDelay == 0)
			return;

		if (advanceTime(dt)) {
			playing = true;
			loadFrame(currentFrame);
		}
	}

	public boolean isDecodeOver() {
		return decodeOver;
	}

	/**
	 * Posts the frame loaded by the last advance() to the handler for display.
	 */
	public void requestFrameDraw() {
		if (!decodeOver || frameCount == 0 || currentDrawable == null || !playing)
			return;

		// Clearing playing makes each frame change post exactly one draw message.
		playing = false;
		frameHandler.sendEmptyMessage(1);
	}

	public boolean advanceTime(long dt) {
		if (frameDelay == 0 || frameCount == 0)
			return false;

		if (elapsedTime < 0)
			elapsedTime = 0;

		elapsedTime += dt;

		// The test is strict: with frameDelay 80, elapsed 80 waits, while elapsed 170 advances
		// 170/80 = 2 frames and keeps 10. With 5 frames, frame 4 plus 2 wraps to 1.
		if (elapsedTime > frameDelay) {
			int deltaFrames = (int) (elapsedTime / frameDelay);
			currentFrame += deltaFrames;
			currentFrame = currentFrame % frameCount;
			elapsedTime %= frameDelay;
			return true;
		}

		return false;
	}

	public String getMaterialPath() {
		return materialPath;
	}

	public void setDecodeOver(boolean over) {
		decodeOver = over;
	}

	public void setDelay(int delay) {
		// frameDelay is ten times the stored delay, compared against dt in the same units.
		frameDelay = delay * 10;
	}

	public void setFrame(int frame) {
		frameCount = frame;
	}

	public void setMaterialPath(String materialPath) {
		Logger.debug(TAG, "setMaterialPath:" + materialPath);
		// Only a new path resets state; if GifStateCache has no info yet, the frame count and
		// delay keep their old values.
		if (materialPath != null && (this.materialPath == null || !this.materialPath.equals(materialPath))) {
			this.materialPath = materialPath;
			cacheKey = MediaFileUtils.getFileName(materialPath);
			// Keyed by file name, the same key GifBitmapLoader stores under.
			int[] frameInfo = GifStateCache.getInstance().getFrameInfo(cacheKey);
			if (frameInfo != null) {
				Logger.debug(TAG, "setMaterialPath:" + frameInfo[0] + " ---" + frameInfo[1]);
				setDecodeOver(true);
				setFrame(frameInfo[0]);
				setDelay(frameInfo[1]);
				elapsedTime = 0;
			}
		}
	}

	private Handler frameHandler = new GifUpdateHandler(this);

	public GifMtView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifMtView(Context context) {
		super(context);
	}

}
