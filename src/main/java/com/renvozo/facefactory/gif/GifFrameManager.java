package com.renvozo.facefactory.gif;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentManager;

import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.theme.ThemeItemViews;

/**
 * Gif操作管理
 *
 */
public class GifFrameManager implements GifFrameProvider {
    private GifBitmapLoader gifLoader = null;

    @Override
    public BitmapDrawable getGifFrame(String str, String str2, int i) {
        // Returns null until init has run.
        if (this.gifLoader != null) {
            return this.gifLoader.getFrameDrawable(str, str2, i);
        }
        return null;
    }

    public void destroy() {
        if (this.gifLoader != null) {
            // Flags tasks to exit before the cache is cleared, so tasks that have not reached
            // decoding skip it.
            this.gifLoader.setExitTasksEarly(true);
            this.gifLoader.clearCache();
        }
    }

    /**
     * Must run before loadGif and getGifFrame; until then both do nothing.
     */
    public void init(FragmentManager fragmentManager, boolean z) {
        CacheParams imageCacheParams = new CacheParams(FaceFactoryApplication.getInstance());
        this.gifLoader = new GifBitmapLoader(FaceFactoryApplication.getInstance(), z);
        this.gifLoader.initCache(fragmentManager, imageCacheParams);
    }

    public void loadGif(ThemeItemViews themeItemViews, String str) {
        if (this.gifLoader != null) {
            this.gifLoader.loadImage(str, themeItemViews.gifView, themeItemViews.progressBar,
                    new GifLoadCallback(this, themeItemViews, str));
        }
    }

    /**
     * pause and resume only toggle the exit flag; nothing is cleared.
     */
    public void pause() {
        if (this.gifLoader != null) {
            this.gifLoader.setExitTasksEarly(true);
        }
    }

    public void resume() {
        if (this.gifLoader != null) {
            this.gifLoader.setExitTasksEarly(false);
        }
    }
}
