/*
 * Handles the dialog's cancel button: it notifies the listener when one is set, then always
 * dismisses the dialog.
 */
package com.renvozo.facefactory.push;

import android.view.View;

import com.renvozo.util.log.Logger;

class CancelClickListener implements View.OnClickListener{
	final PushDialog dialog;
	CancelClickListener(PushDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		Logger.debug(PushDialog.TAG, "onclick cancel");
		if(dialog.listener!=null)
			dialog.listener.onCancel();
		
		dialog.dismiss();
	}
	
}
