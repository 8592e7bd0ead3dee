/*
 * Mirrors ViewPager page selection into GifPreviewDialog: each selected position becomes the
 * dialog's currentIndex and triggers updateNavigation, so swipes and arrow taps share one index;
 * scroll offsets are only logged.
 */
package com.renvozo.facefactory.share;

import android.support.v4.view.ViewPager;

import com.renvozo.util.log.Logger;

class GifPageChangeListener implements ViewPager.OnPageChangeListener {
    final GifPreviewDialog preview;

    GifPageChangeListener(GifPreviewDialog dialog) {
        preview = dialog;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger.debug(GifPreviewDialog.TAG, "onPageScrolled:" + position + " --offset:" + positionOffset + "ss " + positionOffsetPixels);
    }

    @Override
    public void onPageSelected(int position) {
        // Written before updateNavigation, because that method reads currentIndex to set arrow
        // visibility and report page changes.
        preview.currentIndex = position;
        preview.updateNavigation();
        Logger.debug(GifPreviewDialog.TAG, "onPageSelected:" + preview.currentIndex);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
