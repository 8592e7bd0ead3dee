package com.renvozo.facefactory.theme;

/**
 * Holds one <filter> entry parsed by FaceMaskFragment.loadFilters. sortOrder stays -1 only until
 * the parser sets it.
 */
class FilterItem {

    final FaceMaskFragment owner;

    public String filterId;

    public boolean isNewFilter;

    public String iconName;

    public int sortOrder;

    String statisticsId;

    FilterItem(FaceMaskFragment mFilterFragment) {
        owner = mFilterFragment;
        filterId = null;
        iconName = null;
        sortOrder = -1;
        isNewFilter = false;
        statisticsId = null;
    }
}
