/*
 * Describes indexed pages by count, name, column count and index map, and tracks the selected
 * page.
 */
package com.renvozo.facefactory.theme;

import android.util.SparseIntArray;

public interface PageProvider {
    int getPageCount();
    String getPageName(int index);
    int getPageColumns(int index);
    SparseIntArray getPageIndexMap(int index);
    void selectPage(int position);
    int getSelectedPage();
}
