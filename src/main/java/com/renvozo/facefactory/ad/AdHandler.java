/*
 * Handler owned by one ad fragment, which also posts toast and retry-dialog tasks through it.
 * Message code 10 closes the fragment's dialog if it is showing, then saves the ad to AdStorage.
 */
package com.renvozo.facefactory.ad;

import android.os.Handler;
import android.os.Message;

class AdHandler extends Handler {
    final  AdWebViewFragment adFragment;
    AdHandler(AdWebViewFragment adFragment) {
        this.adFragment = adFragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 10:
                if (adFragment.dialog != null)
                    if (adFragment.dialog.isShowing())
                        adFragment.dialog.dismiss();
                AdStorage.save(adFragment.ad);
                break;
        }
    }
}
