/*
 * Adapts download-messenger callbacks to a ChooseFaceActivity. Attached messengers join the
 * activity's materialInfos list and detached ones leave it. The attachment check is answered by
 * binding the download service.
 */
package com.renvozo.facefactory;

import com.renvozo.library.net.DownloadClientMessenger;

class ChooseFaceCallback implements DownloadMessengerCallback {
  final ChooseFaceActivity activity;

  ChooseFaceCallback(ChooseFaceActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onMessengerAttached(DownloadClientMessenger messenger) {
    // A null messenger is skipped, so the activity's list never holds null entries from this path.
    if (messenger != null) this.activity.materialInfos.add(messenger);
  }

  @Override
  public boolean isMessengerAttached() {
    return this.activity.bindDownloadService();
  }

  @Override
  public void onMessengerDetached(DownloadClientMessenger messenger) {
    this.activity.materialInfos.remove(messenger);
  }
}
