package com.renvozo.facefactory.theme;

import android.graphics.Bitmap;
import android.support.v4.app.DialogFragment;

/**
 * Host callbacks used with ThemePreviewDialogFragment: material changes, dialog attachment and the bitmap to
 * preview.
 */
public abstract interface MaterialsListener {

	public void onCorrectionSelected(ThemePreviewDialogFragment dialog, int eventStatus);

	public void onDialogAttached(DialogFragment dialog);

	public Bitmap getPreviewBitmap();

}
