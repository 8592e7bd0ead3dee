/*
 * Runs face detection on the activity's photo behind a progress dialog. The largest face found by
 * ExpressionModule is outlined with drawFaceRect. If no face is found, the preview is refreshed
 * instead.
 */
package com.renvozo.facefactory;

import android.content.Context;
import android.graphics.Rect;

import com.renvozo.core.ExpressionModule;
import com.renvozo.util.widget.ProgressDialogTask;

class FaceConfirmDetectTask extends ProgressDialogTask {
  final FaceConfirmActivity activity;

  FaceConfirmDetectTask(FaceConfirmActivity activity, Context context, boolean indeterminate,
                        String message) {
    super(context, indeterminate, message);
    this.activity = activity;
  }

  @Override
  public void process() {
    Rect rect = ExpressionModule.getInstance().detectMaxFace(this.activity.photoBitmap);
    // A null rectangle means no face was detected.
    if (rect == null) {
      this.activity.refreshPreview();
    } else {
      this.activity.drawFaceRect(rect);
    }
  }
}
