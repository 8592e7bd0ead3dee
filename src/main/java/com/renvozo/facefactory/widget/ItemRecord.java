/*
 * Holds one item's data object, its view and a selected flag, linked to a HorizontalListView.
 */
package com.renvozo.facefactory.widget;

import android.view.View;

public class ItemRecord {

    public Object data;
    public View view;
    public boolean selected;
    final HorizontalListView listView;

    public ItemRecord(HorizontalListView outerClass) {
        listView = outerClass;
    }
}
