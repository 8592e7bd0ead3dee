/*
 * Arranges children in a two-column grid. onMeasure forces each child to the column width and adds
 * up the tallest child of each row, plus gaps, into the group's height. onLayout then places the
 * children left to right, row by row, at that same width. The constructor converts the spacing
 * from dp: 10dp between columns and 18dp between rows.
 */
package com.elvevik.gou.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.elvevik.gou.util.DensityUtil;

public class GridLayout extends ViewGroup {
	
    private int mColumns = 1;

    private int mVerticalSpace = 0;

    private int mHorizontalSpace = 0;
    
    public GridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mColumns = 2;
        mVerticalSpace = DensityUtil.dipToPx(context, 18);
        mHorizontalSpace = DensityUtil.dipToPx(context, 10);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        if (count == 0) {
            return;
        }
        // 计算每个Item的宽度、高度、水平垂直边距
        final int width = r - l - getPaddingLeft() - getPaddingRight();
        // A column count below 1 is treated as 1, so the width division never divides by zero.
        final int columns = mColumns > 0 ? mColumns : 1;
        final int vSpace = mHorizontalSpace > 0 ? mHorizontalSpace : 0;
        final int hSpace = mVerticalSpace > 0 ? mVerticalSpace : 0;
        // Here vSpace holds the column gap; 720px of content width and a 30px gap give (720 - 30)
        // / 2 = 345px per child.
        final int iw = (width - vSpace * (columns - 1)) / columns;
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();
        int cols = 0;
        int ih = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            final int mh = child.getMeasuredHeight();
            // 布局
            child.layout(paddingLeft, paddingTop, paddingLeft + iw, paddingTop + mh);

            ih = ih < mh ? mh : ih;
            // After the last column the row closes: x returns to the left padding and y drops by
            // the row's tallest child plus the row gap.
            if (cols >= (columns - 1)) {
                // 超出列数换行
                cols = 0;
                paddingLeft = getPaddingLeft();
                paddingTop = paddingTop + ih + hSpace;
                ih = 0;
            } else {
                paddingLeft = paddingLeft + iw + vSpace;
                cols++;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // With a width of 0 no children are measured and the height from the spec is kept.
        if (width > 0) {
            // 计算每个Item的宽度、高度、水平垂直边距
            final int netWidth = width - getPaddingLeft() - getPaddingRight();
            final int columns = mColumns > 0 ? mColumns : 1;
            final int vSpace = mVerticalSpace > 0 ? mVerticalSpace : 0;
            final int hSpace = mHorizontalSpace > 0 ? mHorizontalSpace : 0;
            // Matches the width computed in onLayout, so children are measured at the width they
            // will be laid out with.
            final int iw = (netWidth - hSpace * (columns - 1)) / columns;
            final int count = getChildCount();
            int cols = 0;
            int ih = 0;
            int rowCount = 0;
            int lineHeight = 0;
            for (int i = 0; i < count; i++) {
                final View child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(iw, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(heightMeasureSpec, MeasureSpec.UNSPECIFIED));
                final int mh = child.getMeasuredHeight();
                ih = ih < mh ? mh : ih;
                // The last child always closes a row, so a partial final row still counts; five
                // children in two columns form three rows, giving three row heights plus two row
                // gaps.
                if (cols < (columns - 1) && i != (count - 1)) {
                    cols++;
                } else {
                    lineHeight += ih;
                    if (rowCount > 0) {
                        lineHeight += vSpace;
                    }
                    rowCount++;
                    cols = 0;
                    ih = 0;
                }
            }
            height = lineHeight + getPaddingTop() + getPaddingBottom();
        }
        setMeasuredDimension(width, height);
    }
}
