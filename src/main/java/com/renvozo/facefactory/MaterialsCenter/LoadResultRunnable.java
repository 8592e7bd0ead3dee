/*
 * Delivers a loaded material to the MaterialLoadingTask's callback; the task posts it with
 * runOnUiThread so the listener runs on the UI thread.
 */
package com.renvozo.facefactory.MaterialsCenter;

class LoadResultRunnable implements Runnable {
    final MaterialLoadingTask task;
    final Material material;

    LoadResultRunnable(MaterialLoadingTask task, Material material) {
        this.task = task;
        this.material = material;
    }

    @Override
    public void run() {
        this.task.callback.onMaterialLoaded(this.material);
    }
}
