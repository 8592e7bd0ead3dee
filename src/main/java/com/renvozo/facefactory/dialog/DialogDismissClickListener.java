/*
 * Click handler that dismisses its LoadingDialog. The dialog sets it on its action button, so that
 * button closes the dialog in every state.
 */
package com.renvozo.facefactory.dialog;

import android.view.View;

class DialogDismissClickListener implements View.OnClickListener {
	final LoadingDialog dialog;

	DialogDismissClickListener(LoadingDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
