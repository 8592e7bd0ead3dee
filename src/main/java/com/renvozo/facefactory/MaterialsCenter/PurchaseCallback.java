/*
 * Checks a freshly loaded material against the one shown in MaterialDetailsPopup before a paid
 * choice goes ahead. Equal real prices dismiss the popup and report the originally shown material
 * to the popup's listener. A changed price shows a toast and reloads the list fragment found in
 * the con_fragment container.
 */
package com.renvozo.facefactory.MaterialsCenter;

import com.renvozo.facefactory.R;
import com.renvozo.widget.ToastHelper;

class PurchaseCallback implements MaterialLoadedListener {

    final MaterialDetailsPopup popup;
    final Material material;

    PurchaseCallback(MaterialDetailsPopup popup, Material material) {
        this.popup = popup;
        this.material = material;
    }

    @Override
    public void onMaterialLoaded(Material material) {
        if (material.getRealPrice() == this.material.getRealPrice()) {
            // Any exception from dismiss is printed, and the listener is still called afterwards.
            try {
                popup.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (popup.listener != null) {
                popup.listener.onMaterialChosen(this.material);
            }
        } else {
            ToastHelper.show(popup.getString(R.string.material_price_change));
            MaterialListFragment listFragment = (MaterialListFragment) popup.getFragmentManager()
                    .findFragmentById(R.id.con_fragment);
            if (listFragment != null) {
                listFragment.loadMaterials(false);
            }
        }
    }
}
