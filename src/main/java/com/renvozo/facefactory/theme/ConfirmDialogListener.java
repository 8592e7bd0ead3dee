/*
 * Implemented by the host activity to receive a ConfirmDialogFragment's confirm or cancel result,
 * along with the fragment itself.
 */
package com.renvozo.facefactory.theme;

import android.support.v4.app.DialogFragment;

public interface ConfirmDialogListener {
    public void onConfirm(DialogFragment dialog);

    public void onCancel(DialogFragment dialog);
}
