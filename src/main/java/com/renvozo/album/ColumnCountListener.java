/*
 * Fits the image grid's column count and cell height to the grid width once layout has given the
 * grid a width.
 */
package com.renvozo.album;

import android.view.ViewTreeObserver;
import android.widget.GridView;

class ColumnCountListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final ImageGridFragment fragment;
    final GridView gridView;

    ColumnCountListener(ImageGridFragment gridfragment, GridView gridview) {
        super();
        fragment = gridfragment;
        gridView = gridview;
    }

    // Sizes the grid columns once the grid has been laid out
    @Override
    public void onGlobalLayout() {
        // Acts only until the columns are set, since the listener stays registered for every later
        // layout pass.
        if (fragment.adapter.getColumns() == 0) {
            int availableSpace = gridView.getWidth();
            // Example: a width of 720 with thumb 100 and spacing 10 gives 720 / 110 = 6 columns,
            // and each cell is 720 / 6 - 10 = 110 pixels high.
            int colCount = (int) Math.floor(availableSpace / (fragment.itemWidth + fragment.itemSpacing));
            // A width of zero before the first real layout gives zero columns, so sizing waits for
            // a later pass.
            if (colCount > 0) {
                int width = availableSpace / colCount - fragment.itemSpacing;
                fragment.adapter.setColumns(colCount);
                fragment.adapter.setItemHeight(width);
            }
        }
    }
}
