/*
 * Forwards adapter events to MaterialListFragment: a poster tap opens the details popup, a delete
 * tap opens the delete confirmation, and image loads go to the fragment's loader with a null third
 * argument.
 */
package com.renvozo.facefactory.MaterialsCenter;

import android.widget.ImageView;

import com.renvozo.util.log.DebugLog;

class FragmentItemListener implements MaterialItemListener {
  final MaterialListFragment fragment;

  FragmentItemListener(MaterialListFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onItemClick(Material m) {
    this.fragment.showPosterDialog(m);
  }

  @Override
  public void loadImage(String imageUrl, ImageView imageView) {
    this.fragment.loadImage(imageUrl, imageView, null);
  }

  @Override
  public void onItemDelete(Material m) {
    DebugLog.debug("gwtest", "materialDelete");
    this.fragment.showDeleteDialog(m);
  }
}
