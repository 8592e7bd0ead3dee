/*
 * When the dialog is dismissed, passes its current state field to its StateListener, if one was
 * set. State 1 is the progress panel with a cancel button, and states 2 to 4 show the ok button.
 */
package com.renvozo.facefactory.dialog;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
	final LoadingDialog dialog;

	DialogDismissListener(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (this.dialog.listener != null)
			this.dialog.listener.onStateChanged(this.dialog.state);
	}
}
