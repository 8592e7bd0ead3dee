package com.renvozo.facefactory.utils.share;

import android.content.Intent;
import android.view.View;

/**
 * "@": picks a friend in AtFriendsActivity; the name comes back in onActivityResult.
 */
class FirstIconClickListener implements View.OnClickListener {
	final SinaOrQzoneShareActivity activity;

	FirstIconClickListener(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, AtFriendsActivity.class);
		intent.putExtra("userID", UserUtils.getUserId(activity));
		activity.startActivityForResult(intent, 0);
	}
}
