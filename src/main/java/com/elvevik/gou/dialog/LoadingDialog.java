package com.elvevik.gou.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * Spinner dialog shown while a request runs; dismiss() closes it.
 */
public class LoadingDialog extends ProgressDialog {

	public LoadingDialog(Context context) {
		super(context);
		setCancelable(false);
	}

	public void showMessage(String message) {
		setMessage(message);
		show();
	}
}
