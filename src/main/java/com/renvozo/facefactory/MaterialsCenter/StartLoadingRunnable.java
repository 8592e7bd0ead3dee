/*
 * Restarts theme loading. It cancels the activity's running MaterialsLoadTask, then, while the
 * activity is still alive, stores and executes a new one, so only the newest task updates the UI.
 */
package com.renvozo.facefactory.MaterialsCenter;

class StartLoadingRunnable implements Runnable {
    final MaterialsThemeActivity activity;

    StartLoadingRunnable(MaterialsThemeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.loadTask != null && !activity.loadTask.isCancelled()) {
            activity.loadTask.cancel(true);
        }
        if (activity != null && !activity.isFinishing()) {
            activity.loadTask = new MaterialsLoadTask(activity);
            activity.loadTask.execute(new Void[0]);
        }
    }
}
