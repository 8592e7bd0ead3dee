package com.elvevik.gou.umeng.update;

import android.content.Context;

import java.io.File;

/** Update dialog of a version already downloaded: install now, not now, or ignore this version. */
class InstallClickListener extends DownloadClickListener {
	private final File apkFile;

	InstallClickListener(File apkFile, Context context, UpdateResponse response) {
		super(context, response);
		this.apkFile = apkFile;
	}

	@Override
	void update() {
		UpdateController.install(context, apkFile);
	}
}
