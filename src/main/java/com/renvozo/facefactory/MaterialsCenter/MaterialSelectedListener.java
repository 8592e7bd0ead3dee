/*
 * Implemented by the hosting activity; MaterialDetailsPopup picks it up in onAttach and
 * PurchaseCallback calls it with the chosen material.
 */
package com.renvozo.facefactory.MaterialsCenter;

public interface MaterialSelectedListener {
    void onMaterialChosen(Material material);
}
