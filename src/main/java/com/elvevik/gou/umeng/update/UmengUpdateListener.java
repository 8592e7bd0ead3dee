/*
 * Callback that receives the status code and response from an update check.
 */
package com.elvevik.gou.umeng.update;

public abstract interface UmengUpdateListener
{
    public abstract void onUpdateReturned(int status, UpdateResponse response);
}
