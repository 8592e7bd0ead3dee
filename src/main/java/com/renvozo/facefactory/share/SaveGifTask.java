/*
 * Progress-dialog task that saves the dialog's material as a GIF and hands the saved path to the
 * dialog's handler. process renders through ExpressionModule only when GifStateCache has frame
 * info for the file name. It then caches the path under materialPath, so later share or save
 * clicks reuse it without saving again. The message code is the action code passed in, which lets
 * ShareHandler decide whether to share or show the saved notice.
 */
package com.renvozo.facefactory.share;

import android.content.Context;

import com.renvozo.core.ExpressionModule;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.gif.GifStateCache;
import com.renvozo.facefactory.support.CameraFileNames;
import com.renvozo.facefactory.support.MediaFileUtils;
import com.renvozo.facefactory.support.StatisticsReporter;
import com.renvozo.facefactory.cache.ImageInfoTable;
import com.renvozo.util.log.Logger;
import com.renvozo.util.widget.ProgressDialogTask;
import com.umeng.analytics.MobclickAgent;

class SaveGifTask extends ProgressDialogTask {
    final ShareDialogFragment dialog;
    final int type;

    SaveGifTask(ShareDialogFragment dialog, Context context, boolean cancelable, String message, int type) {
        super(context, cancelable, message);
        this.dialog = dialog;
        this.type = type;
    }

    @Override
    public void process() {
        String fileName = MediaFileUtils.getFileName(dialog.materialPath);
        String result = null;

        // Without frame info nothing is saved and no message is sent, so the click produces no
        // result.
        if (GifStateCache.getInstance().getFrameInfo(fileName) != null) {
            result = CameraFileNames.createMtgFilePath();
            MediaFileUtils.ensureDirectory(AppConfig.hiddenEmoticonDir);

            ExpressionModule.getInstance();
            ExpressionModule.saveExpressionGif(fileName, result);

            // The cache is keyed by the full materialPath, while frame info is looked up by file
            // name only.
            GifStateCache.getInstance().putString(dialog.materialPath, result);
            if (result != null && !"".equals(result)) {
                String strEvent = MediaFileUtils.getBaseName(dialog.materialPath);
                ImageInfoTable.save(result, strEvent);
                StatisticsReporter.recordEvent(strEvent + "S");
                Logger.debug(ShareDialogFragment.TAG,
                        "save Event:" + strEvent + "S");
                if (dialog.fromAdActivity && dialog.adInfo != null)
                    MobclickAgent.onEvent(FaceFactoryApplication.getInstance(),
                            "acti_save", "" + dialog.adInfo.getAdId());
            }

            // Sent even for a null or empty result; ShareHandler ignores those.
            dialog.handler.obtainMessage(type, result).sendToTarget();
        }
    }
}
