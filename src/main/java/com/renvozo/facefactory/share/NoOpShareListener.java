/*
 * Share callback for UnlockDialog's link share that ignores cancel, completion and errors; success
 * is picked up from ShareResultReceiver's broadcast instead.
 */
package com.renvozo.facefactory.share;

import com.renvozo.facefactory.dialog.ShareCallback;

class NoOpShareListener implements ShareCallback {
    final UnlockDialog dialog;

    NoOpShareListener(UnlockDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onComplete() {
    }

    @Override
    public void onError(String errorMessage) {
    }
}
