/*
 * Callbacks for TipDialogFragment's three buttons (focus, OK and back), each routed from its
 * onClick.
 */
package com.renvozo.facefactory.theme;

import android.support.v4.app.DialogFragment;

public interface TipDialogListener {
    void onTipDismiss(TipDialogFragment dialog);

    void onTipAction();

    void onDialogAttached(DialogFragment tipDialogFragment);
}
