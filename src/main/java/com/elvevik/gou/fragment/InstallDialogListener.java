package com.elvevik.gou.fragment;

import android.content.DialogInterface;

/**
 * "安装"/"下载" of the chat plugin prompt.
 */
class InstallDialogListener implements DialogInterface.OnClickListener {
	private final TaoBaoBuyFragment fragment;

	InstallDialogListener(TaoBaoBuyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.downloadOrInstallPlugin();
	}
}
