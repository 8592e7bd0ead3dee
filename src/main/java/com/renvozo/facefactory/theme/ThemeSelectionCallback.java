package com.renvozo.facefactory.theme;

/**
 * Callback for selecting a theme by index and for asking whether an Alipay request is answered.
 */
public abstract interface ThemeSelectionCallback
{
  public abstract void onItemSelected(int index);

  public abstract boolean isAlipayRequest();
}
