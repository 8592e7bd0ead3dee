package com.elvevik.gou.fragment;

import android.content.DialogInterface;

/**
 * "安装"/"下载" of the Taobao client prompt.
 */
class InstallClickListener implements DialogInterface.OnClickListener {
	private final BabyDetailFragment fragment;
	private final String url;

	InstallClickListener(BabyDetailFragment fragment, String url) {
		this.fragment = fragment;
		this.url = url;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.installOrDownloadTaobao(url);
	}
}
