package com.renvozo.facefactory.theme;

/**
 * A single callback that receives the index passed on a page change.
 */
public abstract interface OnPageChangedListener
{
    public abstract void onPageChanged(int index);
}
