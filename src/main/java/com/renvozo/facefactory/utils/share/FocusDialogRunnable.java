package com.renvozo.facefactory.utils.share;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * After a Weibo share from an ad campaign: asks once to follow the campaign's account, then
 * closes the screen.
 */
class FocusDialogRunnable implements Runnable, DialogInterface.OnDismissListener {
	final SinaOrQzoneShareActivity activity;

	FocusDialogRunnable(SinaOrQzoneShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (activity.isFinishing())
			return;
		activity.focusDialogShown = true;
		AlertDialog dialog = new AlertDialog.Builder(activity).setMessage(activity.sinaFocusText)
				.setPositiveButton("关注", null).setNegativeButton("取消", null).create();
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
