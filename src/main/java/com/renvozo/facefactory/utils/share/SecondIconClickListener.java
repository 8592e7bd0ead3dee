package com.renvozo.facefactory.utils.share;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows or hides the grid of friends mentioned before; the keyboard goes away while it shows.
 */
class SecondIconClickListener implements View.OnClickListener {
	final SinaOrQzoneShareActivity activity;

	SecondIconClickListener(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.friendGrid.getVisibility() == View.VISIBLE) {
			activity.friendGrid.setVisibility(View.GONE);
		} else {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(activity.commentInput.getWindowToken(), 0);
			activity.friendGrid.setAdapter(new FriendGridAdapter(activity));
			activity.friendGrid.setVisibility(View.VISIBLE);
		}
	}
}
