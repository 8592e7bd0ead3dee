/*
 * Handles taps on a system row's delete button. It ignores rapid repeat taps, reads the row
 * position that MaterialAdapter.getView stored in the button's tag, and asks the adapter's
 * listener to delete that row's first material.
 */
package com.renvozo.facefactory.MaterialsCenter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
  final MaterialAdapter adapter;

  DeleteClickListener(MaterialAdapter t) {
    adapter = t;
  }

  @Override
  public void onClick(View v) {
    if (adapter.isRapidClick() || adapter.listener == null) {
      return;
    }

    int position = ((Integer) v.getTag()).intValue();
    if (adapter.items == null || position < 0) {
      return;
    }
    MaterialList list = adapter.items.get(position);
    if (list == null || list.materials == null) {
      return;
    }
    Material ma = list.materials.get(0);
    if (ma != null) {
      adapter.listener.onItemDelete(ma);
    }
  }
}
