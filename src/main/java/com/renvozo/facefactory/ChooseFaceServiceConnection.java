/*
 * Links the activity to the download service. On connect it wraps the binder and the activity's
 * download messenger in a ServiceDelegate and registers as a client. On disconnect it drops that
 * delegate.
 */
package com.renvozo.facefactory;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.renvozo.library.net.ServiceDelegate;

class ChooseFaceServiceConnection implements ServiceConnection {
  final ChooseFaceActivity activity;

  ChooseFaceServiceConnection(ChooseFaceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onServiceConnected(ComponentName name, IBinder binder) {
    this.activity.serviceDelegate =
        new ServiceDelegate(binder, this.activity.downloadMessenger);
    // Registration needs the delegate stored first, because it is reached through the activity
    // field.
    this.activity.serviceDelegate.registerClient();
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
    this.activity.serviceDelegate = null;
  }
}
