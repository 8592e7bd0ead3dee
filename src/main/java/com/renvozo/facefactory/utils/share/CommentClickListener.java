package com.renvozo.facefactory.utils.share;

import android.view.View;

/**
 * Typing in the comment box hides the friend grid.
 */
class CommentClickListener implements View.OnClickListener {
	final SinaOrQzoneShareActivity activity;

	CommentClickListener(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.friendGrid.setVisibility(View.GONE);
	}
}
