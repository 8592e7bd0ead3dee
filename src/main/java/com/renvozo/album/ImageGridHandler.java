/*
 * Carries out the image grid's loading steps by message code on the handler's thread. Code 1 shows
 * the progress dialog, empties images and starts a loader thread; 2 refreshes the grid and closes
 * the dialog after a successful load; 0 only dismisses the dialog after a null result.
 */
package com.renvozo.album;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class ImageGridHandler extends Handler {

    final ImageGridFragment fragment;

    ImageGridHandler(ImageGridFragment imagegridfragment) {
        super();
        fragment = imagegridfragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 0:
                fragment.progressDialog.dismiss();
                break;
            case 1:
                fragment.progressDialog.show();
                // Clearing under the lock lets loadImages() see an empty list and query again, also
                // after a failed query left no list.
                synchronized (fragment.lock) {
                    if (fragment.images == null) {
                        fragment.images = new ArrayList();
                    }
                    fragment.images.clear();
                    if (fragment.adapter != null) {
                        fragment.adapter.notifyDataSetChanged();
                    }
                    // Each load wraps the same loader runnable in a new Thread.
                    new Thread(fragment.loader).start();
                }
                break;
            case 2:
                fragment.adapter.notifyDataSetChanged();
                fragment.progressDialog.cancel();
                break;
            default:
                break;
        }
    }
}
