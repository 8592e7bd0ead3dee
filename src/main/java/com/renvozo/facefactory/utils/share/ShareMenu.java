package com.renvozo.facefactory.utils.share;

import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The menu shown when the share screen is closed: give up the share or keep editing.
 */
class ShareMenu {
	private final AlertDialog dialog;

	ShareMenu(SinaOrQzoneShareActivity activity, DialogInterface.OnClickListener listener) {
		dialog = new AlertDialog.Builder(activity).setItems(new String[] { "放弃分享", "继续编辑" }, listener).create();
	}

	public void show() {
		dialog.show();
	}
}
