/*
 * Runs one update request on a worker thread and turns its outcome into a status message for
 * UmengUpdateAgent. A null response sends 3, a response without an update sends 1 with the
 * response, and an available update sends 0.
 */
package com.elvevik.gou.umeng.update;

import android.content.Context;

import com.elvevik.gou.umeng.common.Log;

class UpdateCheckTask
        implements Runnable
{
    Context context;

    public UpdateCheckTask(Context context)
    {
        this.context = context;
    }

    @Override
    public void run()
    {
        try
        {
            UpdateResponse response = new UpdateRequest(this.context).execute();
            if (response == null)
            {
                UmengUpdateAgent.sendMessage(3, null);
                return;
            }
            if (!response.hasUpdate)
            {
                UmengUpdateAgent.sendMessage(1, response);
                return;
            }
            UmengUpdateAgent.sendMessage(0, response);
            return;
        }
        catch (Exception exception)
        {
            // An exception sends status 1 with no response, unlike the no-update case, which
            // carries one.
            UmengUpdateAgent.sendMessage(1, null);
            Log.info("update", "request update error", exception);
            return;
        }
        catch (Error error)
        {
            // An Error is only logged, so no status message is sent at all.
            Log.info("update", "request update error" + error.getMessage());
        }
    }
}
