/*
 * Shows a short, centered toast built from the savle_sticker layout; the share dialog's handler
 * runs it after a save.
 */
package com.renvozo.facefactory.share;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.renvozo.facefactory.R;

class ShowToastRunnable implements Runnable {
    final ShareDialogFragment dialog;

    ShowToastRunnable(ShareDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void run() {
        // The dialog must still have an Activity when this runs, since both the inflater and the
        // toast come from it.
        View layout = dialog.getActivity().getLayoutInflater()
                .inflate(R.layout.savle_sticker, null);
        Toast toast = new Toast(dialog.getActivity());
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

}
