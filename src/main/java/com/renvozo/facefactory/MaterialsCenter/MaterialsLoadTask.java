/*
 * Refreshes theme data for MaterialsThemeActivity in the background with
 * MaterialsManager.updateThemesData, taking test mode from the activity's resources. It then
 * dismisses the activity's progress dialog and tells the content fragment whether the update
 * succeeded.
 */
package com.renvozo.facefactory.MaterialsCenter;

import com.renvozo.facefactory.gif.GifAsyncTask;
import com.renvozo.facefactory.app.AppConfig;

class MaterialsLoadTask extends GifAsyncTask<Void, Void, Boolean> {
    final MaterialsThemeActivity activity;

    public MaterialsLoadTask(MaterialsThemeActivity activity) {
        super();
        this.activity = activity;
        if (!isCancelled() && activity != null
                && !activity.isFinishing() && activity.postDelayedFlag) {}
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return MaterialsManager.updateThemesData(activity, AppConfig.isTestMode(activity.getResources()));
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Skips all UI work when cancelled or when the activity is finishing. StartLoadingRunnable
        // cancels an older task before starting a new one, so only the newest task updates the
        // views.
        if (!isCancelled() && activity != null && !activity.isFinishing()) {
            if (activity.progressDialog != null) {
                activity.progressDialog.dismiss();
            }
            if (activity.contentFragment != null) {
                activity.contentFragment.onDataRefresh(result.booleanValue());
            }
        }
    }
}
