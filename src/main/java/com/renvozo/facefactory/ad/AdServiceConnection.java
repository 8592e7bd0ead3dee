/*
 * Service connection the ad fragment keeps as a field. It holds a reference to the fragment, and
 * both its connect and disconnect callbacks have empty bodies.
 */
package com.renvozo.facefactory.ad;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class AdServiceConnection implements ServiceConnection {
    final AdWebViewFragment adFragment;

    AdServiceConnection(AdWebViewFragment adFragment) {
        this.adFragment = adFragment;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
    }
}
