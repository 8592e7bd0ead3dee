package com.renvozo.facefactory.dialog;

import com.renvozo.util.net.NetClient;

class CancelThread extends Thread {

    final CancelListener owner;

    CancelThread(CancelListener cancelListener) {
        owner = cancelListener;
    }

    @Override
    public void run() {
        super.run();

        // Cancels the upload request by URL and sets the flag that UploadThread checks after
        // uploadFile returns.
        NetClient.getInstance().cancelRequest(
                "http://api.example/upload.php");
        ShareUtil.cancelled = true;
        System.gc();
    }
}
