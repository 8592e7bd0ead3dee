/*
 * Wait dialog tied to a MakeFaceActivity. Its empty onPrepare adds no preparation step of its own
 * to WaitDialogTask.
 */
package com.renvozo.facefactory;

import android.content.Context;

import com.renvozo.util.widget.WaitDialogTask;

class MakeFaceDialog extends WaitDialogTask {

    final MakeFaceActivity activity;

    MakeFaceDialog(MakeFaceActivity activity, Context context, boolean cancelable, String message) {
        super(context, cancelable, message);
        this.activity = activity;
    }

    @Override
    public void onPrepare() {
    }

}
