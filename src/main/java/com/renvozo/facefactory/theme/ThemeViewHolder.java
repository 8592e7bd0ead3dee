/*
 * Caches one theme row's thumbnail, background and label views so ThemeListAdapter looks them up
 * once per inflated row rather than on each bind.
 */
package com.renvozo.facefactory.theme;

import android.widget.ImageView;
import android.widget.TextView;

public class ThemeViewHolder
{
  final ThemeListAdapter adapter;
  ImageView thumbnail;
  ImageView backgroundImage;
  TextView nameText;
  
  public ThemeViewHolder(ThemeListAdapter adapter)
  {
    this.adapter = adapter;
  }
}
