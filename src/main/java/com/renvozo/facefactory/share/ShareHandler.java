/*
 * Handles save results on the share dialog's handler: any non-empty path marks the first page as
 * saved, and then the message code picks the action. Code 8 shows the saved toast; 3 and 4 record
 * statistics and share the file. Code 17 answers the host's transaction and, on success,
 * broadcasts ACTION_FINISH_ACTIVTIY. Code 9 shows the text itself as a toast.
 */
package com.renvozo.facefactory.share;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.support.StatisticsReporter;
import com.renvozo.facefactory.dialog.ShareUtil;
import com.umeng.analytics.MobclickAgent;

class ShareHandler extends Handler {

    final ShareDialogFragment dialog;

    ShareHandler(ShareDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        String result = (String) msg.obj;
        // A null or empty result, such as one from a save that produced no file, ends handling
        // with no change to the UI.
        if (result == null || "".equals(result))
            return;

        // pageImage is null in the confirm layout, which has no save button to update.
        if (dialog.pageImage != null) {
            dialog.pageImage.setVisibility(View.VISIBLE);
            dialog.showSavedState();
        }
        switch (msg.what) {
            case 9:
                Toast.makeText(dialog.getActivity(), result, Toast.LENGTH_SHORT).show();
                break;
            case 8:
                StatisticsReporter.recordEvent("2220601");
                dialog.showToast();
                break;
            case 3:
                StatisticsReporter.recordEvent("2220602");
                StatisticsReporter.reportEvent(result);
                if (dialog.fromAdActivity && dialog.adInfo != null)
                    MobclickAgent.onEvent(FaceFactoryApplication.getInstance(),
                            "acti_weixin", "" + dialog.adInfo.getAdId());
                // Lets ShareReceiver tell that a share actually started from this dialog before it
                // schedules the tutorial tip.
                dialog.hasShared = true;
                ShareUtil.shareEmoji(dialog.getActivity(), null, result);
                break;
            case 4:
                StatisticsReporter.recordEvent("2220605");
                StatisticsReporter.reportEvent(result);
                if (dialog.fromAdActivity && dialog.adInfo != null)
                    MobclickAgent.onEvent(FaceFactoryApplication.getInstance(),
                            "acti_fcircle", "" + dialog.adInfo.getAdId());

                if (dialog.fromAdActivity && dialog.adInfo != null) {
                    dialog.adInfo.getAdId();
                    dialog.adInfo.getTimeLineText();
                }
                ShareUtil.shareImageMessage(dialog.getActivity(), null, result, true);
                break;
            case 17:
                StatisticsReporter.reportEvent(result);
                // The finish broadcast is sent only when sendAlipayResponse reports success; with
                // a null listener no response is sent.
                if (dialog.listener != null
                        && ShareUtil.sendAlipayResponse(dialog.getActivity(), dialog.listener.getAlipayTransaction(),
                                result)) {
                    StatisticsReporter.recordEvent("11040101");
                    dialog.getActivity().sendBroadcast(
                            new Intent("ACTION_FINISH_ACTIVTIY"));
                }
                break;
        }
    }

}
