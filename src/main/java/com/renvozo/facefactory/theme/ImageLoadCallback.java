package com.renvozo.facefactory.theme;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renvozo.util.bitmapfun.drawable.ImageLoadListener;
import com.renvozo.util.log.Logger;

/**
 * Records each grid position's image load result in the owner fragment's damagedPositions, which
 * showDeleteDialog checks before opening a preview.
 */
class ImageLoadCallback implements ImageLoadListener {
    final FilterGridAdapter adapter;

    final int position;

    ImageLoadCallback(FilterGridAdapter ga, final int position) {
        adapter = ga;
        this.position = position;
    }

    /**
     * Boxing with Integer.valueOf makes remove take the value rather than a list index.
     */
    public void onLoadCompleted(final ImageView imageView, Drawable drawImage) {
        Logger.debug(FilterPageFragment.TAG, "loadImageCompleted:" + position);
        if(adapter.owner.damagedPositions != null)
        {
            if(adapter.owner.damagedPositions.contains(Integer.valueOf(position)))
                adapter.owner.damagedPositions.remove(Integer.valueOf(position));
        }
    }

    public void onLoadFailed() {
        Logger.debug(FilterPageFragment.TAG, (new StringBuilder())
                .append("loadFailed~~").append(position).toString());
        // No contains check is made here, so repeated failures can add the same position more than
        // once.
        adapter.owner.damagedPositions.add(Integer.valueOf(position));
    }

    public void onLoadStateChanged(boolean loading) {
    }
}
