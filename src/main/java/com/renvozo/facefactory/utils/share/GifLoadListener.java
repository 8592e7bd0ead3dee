package com.renvozo.facefactory.utils.share;

import android.widget.ImageView;

import com.renvozo.facefactory.gif.GifImageApplier;
import com.renvozo.facefactory.gif.GifView;

/**
 * Once the first frame is decoded, the GifView reads the others from the loader's cache.
 */
class GifLoadListener implements GifImageApplier {
	final SinaOrQzoneShareActivity activity;

	GifLoadListener(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void applyTo(ImageView imageView) {
		if (imageView instanceof GifView) {
			((GifView) imageView).setGifCache(activity.gifLoader.getImageCache());
			((GifView) imageView).setMaterial(activity.sharePicPath, activity.gifLoader.getCacheFolderPath());
		}
	}
}
