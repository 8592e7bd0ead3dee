package com.renvozo.facefactory.theme;

import android.widget.ImageView;

/**
 * Holds one grid cell's views, cached in the cell tag by FilterGridAdapter.
 */
class GridViewHolder {

    ImageView checkMark;

    ImageView imageView;
    
    final FilterPageFragment owner;

    GridViewHolder(FilterPageFragment fragment) {
        owner = fragment;
    }
}
