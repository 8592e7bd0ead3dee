/*
 * Undoes child drawing-cache use on the list when cachingStarted is set, clearing the flag so
 * repeated runs do nothing.
 */
package com.renvozo.facefactory.widget;

import android.view.ViewGroup;

class ClearScrollCache implements Runnable {
    final AbsHorizontalListView owner;

    ClearScrollCache(AbsHorizontalListView outerClass) {
        owner = outerClass;
    }

    @Override
    public void run() {
        if (owner.cachingStarted) {
            owner.cachingStarted = false;
            owner.setChildrenDrawnWithCacheEnabled(false);
            // Children keep their drawing caches when the persistent scrolling-cache bit is set.
            if ((owner.getPersistentDrawingCache() & ViewGroup.PERSISTENT_SCROLLING_CACHE) == 0) {
                owner.setChildrenDrawingCacheEnabled(false);
            }
            if (!owner.isAlwaysDrawnWithCacheEnabled()) {
                owner.invalidate();
            }
        }
    }
}
