package com.renvozo.facefactory.utils.share;

/**
 * After a share with no follow dialog to show: the screen closes.
 */
class PostShowRunnable implements Runnable {
	final SinaOrQzoneShareActivity activity;

	PostShowRunnable(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.finish();
	}
}
