/*
 * Reports a share failure by calling onError on the host ShareLinkTask's callback with a fixed
 * message.
 */
package com.renvozo.facefactory.dialog;

/**
 * 分享失败提示
 */

class ShareErrorTask implements Runnable {

    final ShareLinkTask host;

    ShareErrorTask(ShareLinkTask host) {
        this.host = host;
    }

    @Override
    public void run() {
        host.callback.onError("分享失败");
    }
}
