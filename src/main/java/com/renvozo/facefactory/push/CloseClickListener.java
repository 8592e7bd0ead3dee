/*
 * Close button handler that finishes the web view activity, which then runs its onDestroy cleanup.
 */
package com.renvozo.facefactory.push;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
	final WebviewActivity activity;

	CloseClickListener(WebviewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
