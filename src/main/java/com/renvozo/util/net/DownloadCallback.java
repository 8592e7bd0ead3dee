/*
 * Turns download progress reports into messages for the DownloadThread's handler. A null report,
 * or one in the FAILURE state, posts message 3 (failed), and any other report posts message 5
 * carrying the DownloadProgress object. Because the handler runs on its own Looper, this callback
 * may be called from any thread.
 */
package com.renvozo.util.net;

import android.os.Message;

import com.renvozo.util.net.request.ResponseCallback;

class DownloadCallback implements ResponseCallback {
    final DownloadThread downloadThread;

    DownloadCallback(DownloadThread downloadThread) {
        this.downloadThread = downloadThread;
    }

    @Override
    public void onResponse(DownloadProgress obj) {
        Message message = new Message();
        if(obj==null){
            this.downloadThread.handler.sendEmptyMessage(3);
        }else{
            if(obj.state==DownloadState.FAILURE){
                this.downloadThread.handler.sendEmptyMessage(3);
            }else{
                message.what = 5;
                message.obj = obj;
                this.downloadThread.handler.sendMessage(message);
            }
        }
    }
}
