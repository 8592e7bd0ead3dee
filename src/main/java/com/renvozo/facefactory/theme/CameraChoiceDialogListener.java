package com.renvozo.facefactory.theme;

/**
 * Each call receives the dialog so the host can dismiss it.
 */
public interface CameraChoiceDialogListener {
    void onFirstButtonClick(CameraChoiceDialogFragment dialog);

    void onSecondButtonClick(CameraChoiceDialogFragment dialog);
}
