/*
 * Owns one GifBitmapLoader for theme item views. init builds it and its memory cache, loadGif
 * starts loads that wire the finished view back to this manager, and getGifFrame serves frames to
 * those views. Every method does nothing until init has run.
 */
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
    public BitmapDrawable getGifFrame(String materialPath, String cacheKey, int time) {
        if (this.gifLoader != null) {
            return this.gifLoader.getFrameDrawable(materialPath, cacheKey, time);
        }
        return null;
    }

    public void destroy() {
        if (this.gifLoader != null) {
            // Makes pending tasks skip decoding before the memory cache is emptied.
            this.gifLoader.setExitTasksEarly(true);
            this.gifLoader.clearCache();
        }
    }

    public void init(FragmentManager fragmentManager, boolean decodeFlag) {
        CacheParams imageCacheParams = new CacheParams(FaceFactoryApplication.getInstance());
        this.gifLoader = new GifBitmapLoader(FaceFactoryApplication.getInstance(), decodeFlag);
        this.gifLoader.initCache(fragmentManager, imageCacheParams);
    }

    public void loadGif(ThemeItemViews themeItemViews, String materialPath) {
        if (this.gifLoader != null) {
            // The callback later points a GifMtView back to this manager as its frame source.
            this.gifLoader.loadImage(materialPath, themeItemViews.gifView, themeItemViews.progressBar,
                    new GifLoadCallback(this, themeItemViews, materialPath));
        }
    }

    public void pause() {
        if (this.gifLoader != null) {
            // Tasks finishing while paused show an empty image; resume clears the flag.
            this.gifLoader.setExitTasksEarly(true);
        }
    }

    public void resume() {
        if (this.gifLoader != null) {
            this.gifLoader.setExitTasksEarly(false);
        }
    }
}
