/*
 * Downloads a material poster for MaterialDetailsPopup in the background and drives the popup's
 * progress ring and poster view. DownloadProgressCallback supplies the download id and progress
 * while the download runs, and the result is handed on only if the task was not cancelled and an
 * id was assigned.
 */
package com.renvozo.facefactory.MaterialsCenter;

import android.text.TextUtils;
import android.view.View;

import com.renvozo.facefactory.gif.GifAsyncTask;
import com.renvozo.facefactory.R;
import com.renvozo.library.net.core.ResultMessage;
import com.renvozo.util.log.DebugLog;

class DownloadTask extends GifAsyncTask<String, Integer, ResultMessage> {

    final MaterialDetailsPopup popup;

    DownloadTask(MaterialDetailsPopup popup) {
        super();
        this.popup = popup;
    }

    @Override
    protected ResultMessage doInBackground(String... url) {
        ResultMessage returnResult = null;
        if (url.length > 0 && !TextUtils.isEmpty(url[0])) {
            // The id is reset first, so only a connection reported during this download can make
            // it non-negative.
            popup.downloadId = -1;
            ResultMessage resultMessage = MaterialsManager.downloadFile(url[0], new DownloadProgressCallback(this));
            DebugLog.debug("gwtest", "resultMessage:" + resultMessage.getResult());
            // downloadId stays -1 when no connection was reported or CancelDownloadThread reset
            // it, so the task returns null and onPostExecute does nothing.
            if (!isCancelled() && popup.downloadId >= 0) {
                returnResult = resultMessage;
            }
        }
        return returnResult;
    }

    @Override
    protected void onPostExecute(ResultMessage resultMessage) {
        if (!isCancelled() && resultMessage != null) {
            // Result code 0 is treated as success, and the popup re-reads the material with
            // canDownload false, so it does not start another download. Any other code shows the
            // no-network icon and hides the ring.
            if (resultMessage.getResult() == 0) {
                popup.refreshMaterial(false);
            } else {
                if (popup.posterView != null) {
                    popup.posterView.setImageResource(R.drawable.icon_no_network);
                }
                if (popup.progressView != null) {
                    popup.progressView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... integer) {
        if (!isCancelled()) {
            DebugLog.debug("gwtest", "percent:" + integer[0]);
            if (popup.progressView != null) {
                popup.progressView.setProgress(integer[0]);
            }
        }
    }
}
