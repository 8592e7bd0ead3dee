package com.renvozo.facefactory.theme;

/**
 * Called on each selection change with the zero-based index and the one-based path from
 * getShowPath.
 */
public abstract interface FaceMaskListener
{
    /**
     * @param selectedIndex 选中后的序
     * @param showPath 显示路径
     */
    public abstract void onFilterChanged(int selectedIndex, String showPath);
}
