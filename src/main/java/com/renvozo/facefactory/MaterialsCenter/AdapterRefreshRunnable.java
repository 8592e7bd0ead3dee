/*
 * Refreshes the material grid on the adapter's handler and records when it did, so
 * MaterialAdapter.updateMaterial can keep refreshes at least 500 ms apart.
 */
package com.renvozo.facefactory.MaterialsCenter;

import com.renvozo.util.log.DebugLog;

class AdapterRefreshRunnable implements Runnable {
  final MaterialAdapter adapter;

  AdapterRefreshRunnable(MaterialAdapter t) {
    adapter = t;
  }

  @Override
  public void run() {
    adapter.notifyDataSetChanged();
    adapter.lastRefreshTime = System.currentTimeMillis();
    DebugLog.debug("gwtest", "updateView when:" + adapter.lastRefreshTime);
  }
}
