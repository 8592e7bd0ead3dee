/*
 * Fans download events out from this one messenger to every messenger in the activity's
 * materialInfos list, in list order, passing the request id and DownloadInfo unchanged. The list
 * grows and shrinks as the activity's messenger callback attaches and detaches messengers. As a
 * result, only messengers attached when an event arrives receive it.
 */
package com.renvozo.facefactory;

import com.renvozo.library.net.DownloadClientMessenger;
import com.renvozo.library.net.DownloadInfo;

import java.util.Iterator;

/**
 * Forwards download events to every messenger registered with the activity.
 */
class DownloadDispatcher extends DownloadClientMessenger {
  final ChooseFaceActivity activity;

  DownloadDispatcher(ChooseFaceActivity activity) {
    this.activity = activity;
  }

  /**
   * Each listener is called synchronously on the thread delivering the event. A listener that
   * throws stops the remaining ones from being called.
   */
  @Override
  public void onDownloadStart(int requestId, DownloadInfo downloadInfo) {
    Iterator i = this.activity.materialInfos.iterator();
    while (i.hasNext()) {
      DownloadClientMessenger messenger = (DownloadClientMessenger) i
          .next();
      messenger.onDownloadStart(requestId, downloadInfo);
    }
  }

  @Override
  public void onDownloadContinue(int requestId, DownloadInfo downloadInfo) {
    Iterator i = this.activity.materialInfos.iterator();
    while (i.hasNext()) {
      DownloadClientMessenger messenger = (DownloadClientMessenger) i
          .next();
      messenger.onDownloadContinue(requestId, downloadInfo);
    }
  }

  /**
   * Progress updates are dropped here, so listeners see only start, continue, cancel, failure and
   * success.
   */
  @Override
  public void onDownloadProgressUpdate(int requestId, DownloadInfo downloadInfo) {
  }

  @Override
  public void onDownloadCanceled(int requestId, DownloadInfo downloadInfo) {
    Iterator i = this.activity.materialInfos.iterator();
    while (i.hasNext()) {
      DownloadClientMessenger messenger = (DownloadClientMessenger) i
          .next();
      messenger.onDownloadCanceled(requestId, downloadInfo);
    }
  }

  @Override
  public void onDownloadFailed(int requestId, DownloadInfo downloadInfo) {
    Iterator i = this.activity.materialInfos.iterator();
    while (i.hasNext()) {
      DownloadClientMessenger messenger = (DownloadClientMessenger) i
          .next();
      messenger.onDownloadFailed(requestId, downloadInfo);
    }
  }

  @Override
  public void onDownloadSucceed(int requestId, DownloadInfo downloadInfo) {
    Iterator i = this.activity.materialInfos.iterator();
    while (i.hasNext()) {
      DownloadClientMessenger messenger = (DownloadClientMessenger) i
          .next();
      messenger.onDownloadSucceed(requestId, downloadInfo);
    }
  }
}
