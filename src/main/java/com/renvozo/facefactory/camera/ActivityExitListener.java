/*
 * Dialog button handler that dismisses the dialog and then finishes the activity it was built
 * with, closing that screen.
 */
package com.renvozo.facefactory.camera;

import android.app.Activity;
import android.content.DialogInterface;

final class ActivityExitListener implements DialogInterface.OnClickListener
{
    final Activity mActivity;

    ActivityExitListener(Activity activity)
    {
        mActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        mActivity.finish();
    }
}
