/*
 * Runs the pager's first-time setup once the ViewPager has been measured. Rows are computed from
 * its height, then the page count and indicators, and only then is the adapter created, attached
 * and the stored page restored.
 */
package com.renvozo.facefactory.theme;

import android.view.ViewTreeObserver;

import com.renvozo.util.log.Logger;

class PageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PhotoPagerFragment fragment;

    PageLayoutListener(PhotoPagerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onGlobalLayout() {

        // The layoutDone flag makes this run once, so later layout passes do not rebuild the
        // pager.
        if (!fragment.layoutDone) {
            fragment.layoutDone = true;
            fragment.calcLayout();
            Logger.debug(PhotoPagerFragment.TAG, "column:" + fragment.column + " mNumLine:"
                    + fragment.rows);
            fragment.refreshPageCount();
            fragment.refreshIndicator();

            fragment.pagerAdapter = new PhotoPagerAdapter(fragment, fragment.getFragmentManager());
            try {
                fragment.viewPager.setAdapter(fragment.pagerAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            fragment.viewPager.setOnPageChangeListener(fragment.pageChangeListener);
            fragment.viewPager.setCurrentItem(fragment.currentPage);
        }
    }
}
