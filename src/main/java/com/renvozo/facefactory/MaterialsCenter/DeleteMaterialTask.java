/*
 * Deletes a material through MaterialThemeDao in the background, then reloads the activity's
 * content fragment if the deletion succeeded.
 */
package com.renvozo.facefactory.MaterialsCenter;

import com.renvozo.facefactory.gif.GifAsyncTask;
import com.renvozo.facefactory.cache.MaterialThemeDao;
import com.renvozo.util.log.DebugLog;

class DeleteMaterialTask extends GifAsyncTask<Material, Void, Boolean> {
    final MaterialsThemeActivity activity;

    DeleteMaterialTask(MaterialsThemeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Material... materials) {
        // With no argument nothing is deleted and false is returned, and any materials after the
        // first are ignored.
        if (materials.length > 0) {
            return MaterialThemeDao.deleteMaterial(materials[0]);
        }
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // A failed delete is only logged, and the list is not reloaded.
        if (result.booleanValue()) {
            if (activity.contentFragment != null) {
                activity.contentFragment.loadMaterials(true);
            }
        } else {
            DebugLog.debug("gwtest", "删除失败");
        }
    }
}
