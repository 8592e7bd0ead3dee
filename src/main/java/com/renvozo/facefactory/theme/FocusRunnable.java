/*
 * Activates the host TipDialogFragment's focusButton on SDK levels above 11, then requests focus
 * and a new layout for it; TipDialogFragment posts it after building its dialog.
 */
package com.renvozo.facefactory.theme;

import android.os.Build;

class FocusRunnable implements Runnable {
    final TipDialogFragment host;

    FocusRunnable(TipDialogFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        try {
            if (Build.VERSION.SDK_INT > 11) {
                host.focusButton.setActivated(true);
            }
            host.focusButton.requestFocus();
            host.focusButton.requestLayout();

        } catch (Exception e) {
        }
    }
}
