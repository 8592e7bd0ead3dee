/*
 * Dialog button listener that finishes the given activity on any button press when finishOnClick
 * is set, and otherwise does nothing; the dialog and which arguments are not used.
 */
package com.renvozo.util.net;

import android.app.Activity;
import android.content.DialogInterface;

final class FinishActivityClickListener implements DialogInterface.OnClickListener {
        final boolean finishOnClick;
        final Activity activity;

        FinishActivityClickListener(boolean finishOnClick, Activity activity) {
            this.finishOnClick = finishOnClick;
            this.activity = activity;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (finishOnClick)
                activity.finish();
        }
    }
