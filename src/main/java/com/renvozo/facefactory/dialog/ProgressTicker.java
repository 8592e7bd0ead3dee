/*
 * Loops a LoadingDialog's progress bar. Each run shows tickValue, advances it, wraps it from 101
 * back to 0 and reposts after 30 ms, so one sweep takes about 101 × 30 ms ≈ 3 s.
 */
package com.renvozo.facefactory.dialog;

class ProgressTicker implements Runnable {
	final LoadingDialog dialog;

	ProgressTicker(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		dialog.progressBar.setProgress(this.dialog.tickValue);
		++dialog.tickValue;

		if (dialog.tickValue > 100)
			dialog.tickValue = 0;

		this.dialog.handler.postDelayed(this.dialog.ticker, 30);
	}
}
