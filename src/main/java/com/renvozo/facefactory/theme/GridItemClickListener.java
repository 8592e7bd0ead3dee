package com.renvozo.facefactory.theme;

import android.view.View;
import android.widget.AdapterView;

/**
 * Grid tap handler: taps within 600 ms of the last accepted tap are dropped. In mode 2 a tap
 * refreshes the page row, and otherwise it opens the preview.
 */
class GridItemClickListener implements AdapterView.OnItemClickListener {
    final FilterPageFragment owner;

    GridItemClickListener(FilterPageFragment fragment) {
        owner = fragment;
    }

    public void onItemClick(AdapterView adapterview, View view, int position, long l) {
        if (owner.isRapidClick())
            return;
        // The time is marked only for accepted taps, so a burst of ignored taps does not keep
        // extending the block.
        owner.markClick();
        if (owner.mode == 2)
            owner.refreshPage(position);
        else
            owner.showDeleteDialog(position);
    }
}
