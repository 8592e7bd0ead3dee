package com.elvevik.gou.umeng.update;

import android.content.Context;
import android.content.DialogInterface;

import java.io.File;

/** Update dialog of a version already downloaded: install now, not now, or ignore this version. */
class InstallClickListener implements DialogInterface.OnClickListener {
	private final File apkFile;
	private final Context context;
	private final UpdateResponse response;

	InstallClickListener(File apkFile, Context context, UpdateResponse response) {
		this.apkFile = apkFile;
		this.context = context;
		this.response = response;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		int status;
		if (which == DialogInterface.BUTTON_POSITIVE) {
			UpdateController.install(context, apkFile);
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
