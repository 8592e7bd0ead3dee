package com.elvevik.gou.umeng.update;

import android.content.Context;
import android.content.DialogInterface;

/** Update dialog of a version not downloaded yet: update now, not now, or ignore this version. */
class DownloadClickListener implements DialogInterface.OnClickListener {
	final Context context;
	private final UpdateResponse response;

	DownloadClickListener(Context context, UpdateResponse response) {
		this.context = context;
		this.response = response;
	}

	/** The update button: downloads the new version. */
	void update() {
		UmengUpdateAgent.startDownload(context, response);
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int status;
		if (which == DialogInterface.BUTTON_POSITIVE) {
			update();
			status = UpdateStatus.Update;
		} else if (which == DialogInterface.BUTTON_NEUTRAL) {
			UpdateConfig.saveIgnoredMd5(context, response.new_md5);
			status = UpdateStatus.Ignore;
		} else {
			status = UpdateStatus.NotNow;
		}
		if (UmengUpdateAgent.dialogListener != null) {
			UmengUpdateAgent.dialogListener.onClick(status);
		}
	}
}
