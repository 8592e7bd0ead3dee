/*
 * Callbacks for the three dialog buttons, each called by its click handler before any dismiss.
 */
package com.renvozo.facefactory.push;

public interface PushDialogListener {
	
	
	void onConfirm();
	void onCancel();
	void onSingle();
}
