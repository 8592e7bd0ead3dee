package com.renvozo.facefactory.utils.share;

import android.view.View;
import android.widget.Toast;

/**
 * The send button: one share at a time; Weibo takes at most 140 characters.
 */
class ShareClickListener implements View.OnClickListener {
	final SinaOrQzoneShareActivity activity;

	ShareClickListener(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.isSending)
			return;
		if (activity.shareType == 1001 && activity.commentInput.length() > 140) {
			Toast.makeText(activity.getApplicationContext(), "微博内容不能超过140字", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.isSending = true;
		activity.shareTask = new ShareTask(activity);
		activity.shareTask.start();
	}
}
