/*
 * Callbacks MaterialAdapter uses to report taps on a poster or a delete button and to request
 * cover image loading.
 */
package com.renvozo.facefactory.MaterialsCenter;

import android.widget.ImageView;

public interface MaterialItemListener {
  public void onItemClick(Material material);

  public void onItemDelete(Material material);

  public void loadImage(String imageUrl, ImageView imageView);
}
