package com.renvozo.facefactory.theme;

/**
 * Each call receives the dialog so the host can dismiss it.
 */
public interface ConfirmDialogListener2 {
    void onFirstButtonClick(ConfirmDialogFragment2 dialog);

    void onSecondButtonClick(ConfirmDialogFragment2 dialog);
}
