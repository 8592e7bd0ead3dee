/*
 * Callbacks the host activity implements for SimpleDialogFragment's confirm and back clicks.
 */
package com.renvozo.facefactory.theme;

import android.support.v4.app.DialogFragment;

public interface SimpleDialogListener {
    void onStartCorrect(SimpleDialogFragment simpleDialogFragment);

    void onDialogAttached(DialogFragment dialog);
}
