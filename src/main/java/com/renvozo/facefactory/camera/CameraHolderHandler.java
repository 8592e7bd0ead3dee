/*
 * Runs on CameraHolder's own looper thread and handles delayed-release message 1: under the
 * holder's lock it releases the camera only if no open call has taken it since.
 */
package com.renvozo.facefactory.camera;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CameraHolderHandler extends Handler
{
    final CameraHolder mHolder;

    CameraHolderHandler(CameraHolder holder, Looper looper)
    {
        super(looper);
        mHolder = holder;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch (message.what)
        {
            case 1:
                synchronized (mHolder)
                {
                    if (mHolder.mOpenCount == 0)
                    {
                        mHolder.releaseCamera();
                    }
                    break;
                }
        }
    }
}
