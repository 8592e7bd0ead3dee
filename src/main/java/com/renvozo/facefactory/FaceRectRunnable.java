/*
 * Captures a region's four edge coordinates and, when run, zooms the activity's photo view to that
 * region on whichever thread executes it.
 */
package com.renvozo.facefactory;

class FaceRectRunnable implements Runnable {
  final FaceConfirmActivity activity;
  final float left;
  final float top;
  final float right;
  final float bottom;

  FaceRectRunnable(FaceConfirmActivity activity, float left, float top, float right, float bottom) {
    this.activity = activity;
    this.left = left;
    this.top = top;
    this.right = right;
    this.bottom = bottom;
  }

  @Override
  public void run() {
    this.activity.photoView.zoomToRegion(this.left, this.top, this.right, this.bottom);
  }
}
