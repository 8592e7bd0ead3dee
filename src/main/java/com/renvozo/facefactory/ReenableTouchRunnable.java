/*
 * Turns touch interception off on MakeFaceActivity's root layout by passing false to
 * setIsInterceptTouchEvent.
 */
package com.renvozo.facefactory;

class ReenableTouchRunnable implements Runnable {

    final MakeFaceActivity activity;

    ReenableTouchRunnable(MakeFaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.rootLayout.setIsInterceptTouchEvent(false);
    }

}
