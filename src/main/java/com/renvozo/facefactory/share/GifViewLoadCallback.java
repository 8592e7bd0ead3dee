/*
 * Completion hook for loading the GIF at one pager position: a GifView gets the dialog's image
 * cache, then the path stored at that position together with the loader's cache folder; any other
 * kind of ImageView is left untouched.
 */
package com.renvozo.facefactory.share;

import android.widget.ImageView;

import com.renvozo.facefactory.gif.GifImageApplier;
import com.renvozo.facefactory.gif.GifView;
import com.renvozo.util.log.Logger;

class GifViewLoadCallback implements GifImageApplier {
    final GifPreviewPagerAdapter adapter;
    final int position;

    GifViewLoadCallback(GifPreviewPagerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void applyTo(ImageView imageView) {
        if (imageView instanceof GifView) {
            Logger.debug(GifPreviewDialog.TAG, "instantiateItem: loadGifCompleted");
            ((GifView) imageView).setGifCache(adapter.dialog.gifLoader.getImageCache());
            ((GifView) imageView).setMaterial((String) adapter.dialog.paths.get(position), adapter.dialog.gifLoader.getCacheFolderPath());
        }
    }
}
