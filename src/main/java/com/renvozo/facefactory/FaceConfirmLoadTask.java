/*
 * Progress-dialog task that clears the comic-history-empty flag in AppSettings when it is set,
 * then calls the activity's onPlaceholder step.
 */
package com.renvozo.facefactory;

import android.content.Context;

import com.renvozo.facefactory.support.AppSettings;
import com.renvozo.util.widget.ProgressDialogTask;

class FaceConfirmLoadTask extends ProgressDialogTask {
  final FaceConfirmActivity activity;

  FaceConfirmLoadTask(FaceConfirmActivity activity, Context context, boolean indeterminate,
                      String message) {
    super(context, indeterminate, message);
    this.activity = activity;
  }

  @Override
  public void process() {
    // The flag is only ever written as false here, so after one run it stays cleared.
    if (AppSettings.getInstance().isComicHistoryEmpty())
      AppSettings.getInstance().setComicHistoryEmpty(false);
    this.activity.onPlaceholder();
  }
}
