package com.renvozo.facefactory.theme;

/**
 * Callback for selecting a theme by index and for thumbnail removal.
 */
public abstract interface ThemeSelectionCallback
{
  public abstract void onItemSelected(int index);

  public abstract boolean onThumbRemoved();
}
