/*
 * Broadcast receiver that checks free space under AppConfig.rootDir on each broadcast. When
 * MediaFileUtils reports none, it shows a toast and finishes the activity it was created with.
 */
package com.renvozo.facefactory;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.support.MediaFileUtils;
import com.renvozo.widget.ToastHelper;

class StorageReceiver extends BroadcastReceiver {
  final AppBaseFragmentActivity activity;

  StorageReceiver(AppBaseFragmentActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    if (!MediaFileUtils.hasFreeSpace(AppConfig.rootDir)) {
      ToastHelper.show("存储卡不可用或可用空间不足");
      activity.finish();
    }
  }
}
