/*
 * Shows a custom toast over MakeFaceActivity, inflated from the toast_face_hint layout, centred
 * with no offset and using the long duration.
 */
package com.renvozo.facefactory;

import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

class ShowFaceHintToastRunnable implements Runnable {

    final MakeFaceActivity activity;

    ShowFaceHintToastRunnable(MakeFaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Inflated with a null parent, because the toast holds the view itself.
        View layout = activity.getLayoutInflater().inflate(R.layout.toast_face_hint, null);
        Toast makeTexttpToast = new Toast(activity);
        makeTexttpToast.setView(layout);
        makeTexttpToast.setGravity(Gravity.CENTER, 0, 0);
        makeTexttpToast.setDuration(Toast.LENGTH_LONG);
        makeTexttpToast.show();
    }

}
