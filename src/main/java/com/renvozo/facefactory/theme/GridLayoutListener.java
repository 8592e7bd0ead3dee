package com.renvozo.facefactory.theme;

import android.view.ViewTreeObserver;

import com.renvozo.facefactory.app.FaceFactoryApplication;

/**
 * Sets the grid's vertical spacing once, after the first layout, so that the rows fill the free
 * height. Example: height 1000, top and bottom padding 20 each, columns 3 and row height 200 give
 * (960 - 600) / 3 = 120.
 */
class GridLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final FilterPageFragment owner;

    GridLayoutListener(FilterPageFragment fragment) {
        owner = fragment;
    }

    public void onGlobalLayout() {
        // The listener stays registered, and this flag turns later layout passes into no-ops.
        if (owner.layoutDone)
            return;
        owner.onNormalMode();
        owner.layoutDone = true;
        int gridHeight = owner.gridView.getHeight();
        int paddingTop = owner.gridView.getPaddingTop();
        int paddingBottom = owner.gridView.getPaddingBottom();
        // 每行图片的高度
        float rowHeight = FaceFactoryApplication.getInstance().getResources().getDimension(0x7f080070);
        // The cast truncates, and the result is negative when the rows are taller than the space.
        int verticalSpacing = (int)(((float)(gridHeight - paddingTop - paddingBottom) - (float)owner.columns * rowHeight) / (float)owner.columns);
        owner.gridView.setVerticalSpacing(verticalSpacing);
    }
}
