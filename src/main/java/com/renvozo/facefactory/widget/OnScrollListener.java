/*
 * Receives a horizontal list's scroll-state changes and its visible item range during scrolling.
 */
package com.renvozo.facefactory.widget;

public interface OnScrollListener {
    void onScrollStateChanged(AbsHorizontalListView view, int scrollState);

    void onScroll(AbsHorizontalListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
