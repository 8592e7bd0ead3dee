/*
 * Wait dialog tied to a MakeFaceActivity. It adds no preparation step of its own, and its execute
 * only hands the call to WaitDialogTask.
 */
package com.renvozo.facefactory;

import android.content.Context;

import com.renvozo.util.widget.WaitDialogTask;

class MakeFaceDismissableDialog extends WaitDialogTask {

    final MakeFaceActivity activity;

    MakeFaceDismissableDialog(MakeFaceActivity activity, Context context, boolean cancelable, String message) {
        super(context, cancelable, message);
        this.activity = activity;
    }

    @Override
    public void onPrepare() {
    }

    @Override
    public void execute() {
        super.execute();
    }

}
