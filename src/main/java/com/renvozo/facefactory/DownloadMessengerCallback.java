/*
 * Contract by which a component reports whether a DownloadClientMessenger is attached and is told
 * when one attaches or detaches.
 */
package com.renvozo.facefactory;

import com.renvozo.library.net.DownloadClientMessenger;

public interface DownloadMessengerCallback {
    
    public boolean isMessengerAttached();

    public void onMessengerAttached(DownloadClientMessenger messenger);

    public void onMessengerDetached(DownloadClientMessenger messenger);
    
}
