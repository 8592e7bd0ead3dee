/*
 * Background worker that ProgressActivity starts once the head is prepared. It clears the frame
 * cache, recycles the shared camera state, runs invokeExpression with timing, and stores the
 * download materials before setting loadingDone. If the screen has not finished and less than 3000
 * ms have passed, it spends the remaining time building frames for each sticker found, and stops
 * as soon as finished is set.
 */
package com.renvozo.facefactory;

import com.renvozo.core.ExpressionModule;
import com.renvozo.facefactory.gif.GifStateCache;
import com.renvozo.facefactory.cache.MaterialThemeDao;
import com.renvozo.util.log.Logger;

class ProgressBasicDownThread extends Thread {
    
    final ProgressActivity activity;
    
    ProgressBasicDownThread(ProgressActivity activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void run() {
        // With the cache cleared, computeFaceFrames rebuilds each sticker's frames for the new
        // head instead of reusing old ones.
        GifStateCache.getInstance().clear();
        activity.cameraController.recycle();
        activity.logElapsedTime();
        ExpressionModule.getInstance().invokeExpression();
        activity.logElapsedTime();
        
        Logger.debug(
                ProgressActivity.LOG_TAG, 
                "doBasicDown over" + System.currentTimeMillis()
                );
        
        activity.materialInfos = MaterialThemeDao.getDownloadMaterials(true);
        
        // Set only after materialInfos is assigned, so the timer's handoff sees the materials.
        activity.loadingDone = true; 
        
        if (activity.finished) {
            return;
        }
        
        if (activity.isMinimumTimeReached()) {
            return;
        }
        
        activity.collectStickerPaths();
        
        // finished is checked before each sticker, so the loop stops within one processBitmap call
        // of the handoff.
        for (int index = 0; index < activity.stickerPaths.size(); index++) {  
            if (activity.finished) {
                return;
            }
            
            activity.processBitmap((String) activity.stickerPaths.get(index));
        }    
    }
    
}
