/*
 * Runs once a theme item's image is set. It hides the item's progress bar, and for a GifMtView it
 * hands over the manager and material path so the view can fetch later frames.
 */
package com.renvozo.facefactory.gif;

import android.view.View;
import android.widget.ImageView;

import com.renvozo.facefactory.theme.ThemeItemViews;

class GifLoadCallback implements GifImageApplier {
    final GifFrameManager gifFrameManager;
    final ThemeItemViews material;
    final String materialPath;

    GifLoadCallback(GifFrameManager gifFrameManager, ThemeItemViews themeItemViews, String materialPath) {
        this.gifFrameManager = gifFrameManager;
        this.material = themeItemViews;
        this.materialPath = materialPath;
    }

    @Override
    public void applyTo(ImageView imageView) {
        // 0 is View.VISIBLE, so only a showing bar is hidden.
        if (this.material.progressBar.getVisibility() == 0) {
            this.material.progressBar.setVisibility(View.INVISIBLE);
        }
        if (imageView instanceof GifMtView) {
            ((GifMtView) imageView).setGifGetFrameInterface(this.gifFrameManager);
            ((GifMtView) imageView).setMaterialPath(this.materialPath);
        }
    }
}
