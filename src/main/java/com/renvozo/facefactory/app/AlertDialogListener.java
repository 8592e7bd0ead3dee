/*
 * Callbacks the host Activity implements to receive a click on each of the three dialog buttons.
 */
package com.renvozo.facefactory.app;

public interface AlertDialogListener {
    void onOkClicked(AlertDialogFragment dialog);
    void onCancelClicked(AlertDialogFragment dialog);
    void onExtraClicked(AlertDialogFragment dialog);
}
