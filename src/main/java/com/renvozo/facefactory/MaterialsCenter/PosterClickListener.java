/*
 * Handles taps on a grid cell's cover image. After the shared 600 ms rapid-click guard, it reads
 * the row and column Point that MaterialAdapter.getView stored in the image's tag and reports that
 * material to the adapter's listener.
 */
package com.renvozo.facefactory.MaterialsCenter;

import android.graphics.Point;
import android.view.View;

class PosterClickListener implements View.OnClickListener {
  final MaterialAdapter adapter;

  PosterClickListener(MaterialAdapter t) {
    adapter = t;
  }

  @Override
  public void onClick(View v) {
    if (adapter.isRapidClick() || adapter.listener == null) {
      return;
    }

    Point p = (Point) v.getTag();
    if (adapter.items == null || p == null) {
      return;
    }
    if (p.x < 0 || p.x >= adapter.items.size()) {
      return;
    }
    MaterialList list = adapter.items.get(p.x);
    if (list == null) {
      return;
    }
    if (p.y < 0 || p.y > list.count) {
      return;
    }
    Material ma = list.materials.get(p.y);
    if (ma != null) {
      adapter.listener.onItemClick(ma);
    }
  }
}
