/*
 * Handles the single button: it notifies the listener when one is set, then always dismisses the
 * dialog.
 */
package com.renvozo.facefactory.push;

import android.view.View;

import com.renvozo.util.log.Logger;

class SingleClickListener implements View.OnClickListener{
	final PushDialog dialog;
	SingleClickListener(PushDialog dialog){
		this.dialog = dialog;
	}
	@Override
	public void onClick(View v) {
		Logger.debug(PushDialog.TAG, "onclick single");
		if(dialog.listener!=null)
			dialog.listener.onSingle();

		dialog.dismiss();
	}
	
}
