/*
 * Callback that receives a freshly loaded material; PurchaseCallback implements it and
 * LoadResultRunnable invokes it.
 */
package com.renvozo.facefactory.MaterialsCenter;

public interface MaterialLoadedListener {
    void onMaterialLoaded(Material material);
}
