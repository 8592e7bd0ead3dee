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

        // Sets the flag that UploadThread checks after uploadFile returns, then cancels the
        // upload request by URL.
        ShareUtil.cancelled = true;
        NetClient.getInstance().cancelRequest(
                "http://api.example/upload.php");
        System.gc();
    }
}
