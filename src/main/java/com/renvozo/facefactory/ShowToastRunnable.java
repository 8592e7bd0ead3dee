/*
 * Runnable that shows a plain text toast over the given fragment activity, with the message and
 * duration fixed when it is constructed.
 */
package com.renvozo.facefactory;

import android.widget.Toast;

class ShowToastRunnable implements Runnable {
    
    final AppBaseFragmentActivity activity;
    final CharSequence message;
    final int duration;
    
    ShowToastRunnable(AppBaseFragmentActivity activity, CharSequence text, int toastHoldingDuration) {
        this.activity = activity;
        message = text;
        duration = toastHoldingDuration;
    }
    
    @Override
    public void run() {
        Toast.makeText(activity, message, duration).show();
    }
    
}
