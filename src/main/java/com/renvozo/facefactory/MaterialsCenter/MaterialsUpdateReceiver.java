/*
 * Handles material update broadcasts for MaterialsThemeActivity. The updateAll extra reloads the
 * whole list in the content fragment; otherwise the serialized material in the intent updates just
 * that entry.
 */
package com.renvozo.facefactory.MaterialsCenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.util.log.DebugLog;

class MaterialsUpdateReceiver extends BroadcastReceiver {
    final MaterialsThemeActivity activity;

    MaterialsUpdateReceiver(MaterialsThemeActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.debug("gwtest", "onReceive");
        if (intent.getBooleanExtra("updateAll", false)) {
            if (activity.contentFragment != null) {
                activity.contentFragment.loadMaterials(false);
            }
        } else {
            Material materialObject = (Material) intent.getSerializableExtra("material");
            // A missing material extra or an absent content fragment makes the broadcast a no-op.
            if (materialObject != null &&
                    activity.contentFragment != null) {
                activity.contentFragment.updateMaterial(materialObject);
            }
        }
    }
}
