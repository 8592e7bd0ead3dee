/*
 * Image view that animates GIF frames stored on disk, caching the decoded drawables in a shared
 * GifMemoryCache. setMaterial reads the frame count and delay from GifStateCache under the
 * material path. advance moves the frame by elapsed time and loads it, from the cache or else from
 * a file under materialDir, into currentDrawable; requestFrameDraw then posts to GifViewHandler,
 * which sets the drawable. Playback waits for decodeOver and a nonzero count and delay.
 */
package com.renvozo.facefactory.gif;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.renvozo.facefactory.bitmapfun.drawable.HoneycombCompat;
import com.renvozo.facefactory.bitmapfun.drawable.RecyclingBitmapDrawable;
import com.renvozo.util.bitmap.BitmapUtils;

public class GifView extends ImageView {
    private static final String TAG = GifView.class.getSimpleName();
    private boolean decodeOver = false;
    private String materialPath = null, cacheKey = null, materialDir = null;

    private int currentFrame, frameCount, frameDelay;

    private boolean playing = false;

    private long elapsedTime = 0;

    BitmapDrawable currentDrawable = null;

    /**
     * Frame files are named by cacheKey plus "_" and the frame: key k, frame 3 reads
     * materialDir/k_3. Returns null before a material is set.
     */
    private Bitmap loadBitmapFromDisk(int frame) {
        Bitmap result = null;
        String diskCacheKey = null;
        if (cacheKey != null) {
            diskCacheKey = cacheKey + "_" + frame;
            result = BitmapUtils.decodeFile(materialDir + "/" + diskCacheKey);
        }
        return result;
    }

    /**
     * Posts the frame loaded by the last advance() to the handler for display.
     */
    public void requestFrameDraw() {
        if (!decodeOver || frameCount == 0 || currentDrawable == null || !playing)
            return;
        playing = false;
        frameHandler.sendEmptyMessage(1);
    }

    public void loadFrame(int time) {
        if (time < frameCount) {
            // Memory-cache keys use the material path and disk file names use cacheKey; both
            // append "_" and the frame number.
            String key = materialPath + "_" + currentFrame;
            BitmapDrawable drawable = null;
            if (cache != null)
                drawable = cache.getBitmap(key);

            if (drawable != null)
                currentDrawable = drawable;
            else {
                Bitmap bitmap = loadBitmapFromDisk(currentFrame);
                if (bitmap != null) {
                    if (HoneycombCompat.isHoneycombOrLater()) {
                        drawable = new BitmapDrawable(this.getResources(), bitmap);
                    } else {
                        drawable = new RecyclingBitmapDrawable(this.getResources(), bitmap);
                    }
                    if (cache != null)
                        cache.putBitmap(key, drawable);
                    currentDrawable = drawable;
                }
            }
        }
    }

    public void advance(long dt) {

        if (!decodeOver || frameCount == 0 || frameDelay == 0)
            return;

        // A frame is loaded only when advanceTime moves it, and playing marks it for the next
        // requestFrameDraw.
        if (advanceTime(dt)) {
            playing = true;
            loadFrame(currentFrame);
        }
    }

    public void setMaterial(String materialPath, String materialDir){
    	if(materialPath != null &&
    			(this.materialPath == null || !this.materialPath.equals(materialPath))){
    		this.materialPath = materialPath;
			this.materialDir = materialDir;
			// Frame info here is keyed by the full path, while GifMtView looks it up by file name.
			cacheKey = DiskCachedBitmapLoader.generateKey(this.materialPath);
			int[] frameInfo = GifStateCache.getInstance().getFrameInfo(this.materialPath);

			if (frameInfo != null) {
				setDecodeOver(true);
				setFrame(frameInfo[0]);
				setDelay(frameInfo[1]);
				elapsedTime = 0;
			}
    	}
    }
   
    public boolean advanceTime(long dt) {
        if (frameDelay == 0 || frameCount == 0)
            return false;

        if (elapsedTime < 0)
            elapsedTime = 0;

        elapsedTime += dt;

        // With frameDelay 50 and dt 120, elapsed becomes 120, two frames pass and 20 remains.
        if (elapsedTime > frameDelay) {
            int deltaFrames = (int) (elapsedTime / frameDelay);
            currentFrame += deltaFrames;
            currentFrame = currentFrame % frameCount;
            elapsedTime %= frameDelay;
            return true;
        }

        return false;
    }

    public void setDecodeOver(boolean over) {
        decodeOver = over;
    }

    public void setDelay(int delay) {
        // Ten times the given delay, compared against dt in the same units.
        frameDelay = delay * 10;
    }

    public void setFrame(int frame) {
        frameCount = frame;
    }

    /** This field is cache params**/
    private GifMemoryCache cache = null;
    
    /**
     * Without a cache every frame is decoded from disk on each load.
     */
    public void setGifCache(GifMemoryCache gifCache){
    	cache = gifCache;
    }
    
    private Handler frameHandler = new GifViewHandler(this);

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
