/*
 * LoadingTask that fetches the current server record for a material by id and parses it with
 * MaterialThemeDao. It posts the result to the listener on the UI thread through
 * LoadResultRunnable. It works with CancelRequestThread through the static
 * MaterialsManager.recommendLoading flag, which is checked once the request returns.
 */
package com.renvozo.facefactory.MaterialsCenter;

import android.app.Activity;
import android.content.Context;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.cache.MaterialThemeDao;
import com.renvozo.util.log.DebugLog;
import com.renvozo.util.net.NetClient;
import com.renvozo.util.widget.LoadingTask;
import com.renvozo.widget.ToastHelper;

import java.util.HashMap;

final class MaterialLoadingTask extends LoadingTask {
    final Material material;
    final MaterialLoadedListener callback;
    final Activity activity;

    MaterialLoadingTask(Context context, boolean cancelable, String message, Material material, MaterialLoadedListener callback, Activity activity) {
        super(context, cancelable, message);
        this.material = material;
        this.callback = callback;
        this.activity = activity;
    }

    @Override
    public void runTask() {
        HashMap hashMap = new HashMap();
        hashMap.put("id", this.material.getMaterialId());
        NetClient product = NetClient.getInstance();
        String jsonStr = product.requestWithParams("http://expression.sample.example/materials/show", hashMap);
        // the flag is raised when the user cancelled the request meanwhile
        if (MaterialsManager.recommendLoading) {
            // Clearing the flag here stops the next load from being dropped as well.
            MaterialsManager.recommendLoading = false;
            return;
        }
        DebugLog.debug("gwtest", "jsonStr:" + jsonStr);

        Material loaded = MaterialThemeDao.parseThemeJson(jsonStr);

        // Without a callback the parsed result is discarded. A null parse result shows the network
        // retry toast instead of calling the listener.
        if (this.callback != null) {
            if (loaded != null) {
                LoadResultRunnable runnable = new LoadResultRunnable(this, loaded);
                this.activity.runOnUiThread(runnable);
            } else {
                ToastHelper.show(this.activity.getString(R.string.network_exception_try_again));
            }
        }
    }
}
