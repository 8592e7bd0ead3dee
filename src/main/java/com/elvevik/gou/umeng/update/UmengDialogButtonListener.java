/*
 * Callback that receives a status code when an update dialog button is clicked.
 */
package com.elvevik.gou.umeng.update;

public abstract interface UmengDialogButtonListener
{
    public abstract void onClick(int status);
}
