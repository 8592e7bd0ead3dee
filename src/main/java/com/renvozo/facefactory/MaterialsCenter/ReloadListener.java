/*
 * Implemented by the hosting activity to schedule a remote reload after a delay in milliseconds.
 */
package com.renvozo.facefactory.MaterialsCenter;

public interface ReloadListener {
  public void scheduleReload(long delayMillis, boolean isAddNetTaskOfMth);
}
