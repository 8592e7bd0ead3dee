/*
 * Extracts the bundled material assets for HomeActivity on a thread named unzip. The result is
 * kept in HomeActivity's materialZipState and in the unzipmaterialresult preference.
 */
package com.renvozo.facefactory;

import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.support.MaterialManager;
import com.renvozo.util.io.PrefsUtils;
import com.renvozo.util.log.Logger;

class UnzipMaterialThread extends Thread {
    
    final HomeActivity activity;
    
    UnzipMaterialThread(HomeActivity activity) {
        super("unzip");
        this.activity = activity;
    }
    
    public void run() {
        // With no application instance there are no assets to read, so nothing is extracted and
        // materialZipState is left unchanged.
        if (FaceFactoryApplication.getInstance() == null) {
            return;
        }
        // 0 while extracting, then 1 on success or -1 on failure
        activity.materialZipState = 0;
        final MaterialManager materialManager = new MaterialManager();
        final boolean ret = materialManager.extractMaterials(FaceFactoryApplication.getInstance().getAssets());
        final int stateCode = ret ? 1 : -1;
        // The preference is written before materialZipState changes from 0, so the stored result
        // is already saved when the state field shows completion.
        PrefsUtils.putInt("unzipmaterialresult", stateCode);
        Logger.info("unzip", "createDefaultMaterial state=" + stateCode);
        activity.materialZipState = stateCode;
    }
    
}
