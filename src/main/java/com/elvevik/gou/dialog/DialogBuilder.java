package com.elvevik.gou.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Builder of the module's alert dialogs (title, icon, message, two buttons).
 */
public class DialogBuilder extends AlertDialog.Builder {

	public DialogBuilder(Context context) {
		super(context);
	}
}
