package com.renvozo.facefactory.share;

import android.support.v4.view.ViewPager;

import com.renvozo.util.log.Logger;

class GifPageChangeListener implements ViewPager.OnPageChangeListener {
    final GifPreviewDialog preview;

    GifPageChangeListener(GifPreviewDialog dialog) {
        preview = dialog;
    }

    @Override
    public void onPageScrolled(int i, float v, int i2) {
        Logger.debug(GifPreviewDialog.TAG, "onPageScrolled:" + i + " --offset:" + v + "ss " + i2);
    }

    @Override
    public void onPageSelected(int i) {
        preview.currentIndex = i;
        preview.updateNavigation();
        Logger.debug(GifPreviewDialog.TAG, "onPageSelected:" + preview.currentIndex);
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }
}
