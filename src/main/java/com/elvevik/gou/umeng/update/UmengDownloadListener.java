/*
 * Callbacks for the start, progress and end of an update download, with the downloaded file.
 */
package com.elvevik.gou.umeng.update;

public abstract interface UmengDownloadListener
{
    public abstract void OnDownloadEnd(int result, String file);

    public abstract void OnDownloadStart();

    public abstract void OnDownloadUpdate(int progress);
}
