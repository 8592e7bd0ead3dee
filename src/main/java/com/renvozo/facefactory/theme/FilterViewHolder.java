package com.renvozo.facefactory.theme;

import android.widget.ImageView;

/**
 * Holds one row's views for FilterItemAdapter, cached in the row tag.
 * FaceMaskFragment.updateItemIcon swaps stateIcon.
 */
class FilterViewHolder {
    
    final FilterItemAdapter adapter;
    
    ImageView icon;

    ImageView newBadge;

    public ImageView stateIcon;

    FilterViewHolder(FilterItemAdapter adapter) {
        this.adapter = adapter;
        stateIcon = null;
    }
}
