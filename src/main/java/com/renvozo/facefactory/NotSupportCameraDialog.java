/*
 * Wait dialog tied to a NotSupportCameraActivity. Its onPrepare is empty, so the dialog adds
 * nothing to WaitDialogTask.
 */
package com.renvozo.facefactory;

import android.content.Context;

import com.renvozo.util.widget.WaitDialogTask;

class NotSupportCameraDialog extends WaitDialogTask{
    final NotSupportCameraActivity activity;

    NotSupportCameraDialog(NotSupportCameraActivity activity,Context mContext, boolean cancelable, String message) {
        super(mContext,cancelable,message);
        this.activity = activity;
    }

    @Override
    public void onPrepare() {
    }
}
