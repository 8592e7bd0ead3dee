/*
 * Forwards upload progress from UploadThread's NetClient call to the shared
 * ShareUtil.progressDialog, truncating the long value to int; that dialog must already be set.
 */
package com.renvozo.facefactory.dialog;

import com.renvozo.util.net.ProgressListener;

class UploadProgressListener implements ProgressListener {

    final UploadThread uploadThread;

    UploadProgressListener(UploadThread uploadThread) {
        this.uploadThread = uploadThread;
    }

    @Override
        public void onProgress(long progress) {
            final int percentage = (int) progress;
            ShareUtil.progressDialog.setProgress(percentage);
        }
    }
