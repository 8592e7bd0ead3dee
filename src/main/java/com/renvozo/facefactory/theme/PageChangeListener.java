/*
 * Tracks paging on the fragment's ViewPager. It fires the fragment's end listener after repeated
 * settled scroll callbacks on the last page. On each selection it updates the shared currentPage
 * and either the "n/total" text or the dot indicators.
 */
package com.renvozo.facefactory.theme;

import android.support.v4.view.ViewPager;

import com.renvozo.facefactory.R;

class PageChangeListener implements ViewPager.OnPageChangeListener {
    /**
     * Counts consecutive zero-offset scroll callbacks seen on the last page; any other callback
     * resets it to 0.
     */
    private int endCount;
    final PhotoPagerFragment fragment;

    PageChangeListener(PhotoPagerFragment fragment) {
        this.fragment = fragment;
        endCount = 0;
    }

    @Override
    public void onPageScrolled(int curPosition, float positionOffset,
                               int positionOffsetPixels) {
        // counts overscroll callbacks while resting on the last page
        if (curPosition == fragment.pageCount - 1) {
            if (positionOffset == 0f && positionOffsetPixels == 0) {
                // The listener fires only once the count exceeds pageCount: with 3 pages, the
                // fourth and every later settled callback each call onReachEnd.
                if (endCount > fragment.pageCount && fragment.pageEndListener != null) {
                    fragment.pageEndListener.onReachEnd();
                }
                endCount++;
            } else {
                endCount = 0;
            }
        } else {
            endCount = 0;
        }
    }

    @Override
    public void onPageSelected(int currentPage) {

        // Uses the same 10-page threshold as refreshIndicator; currentPage is stored only when the
        // matching view exists.
        if (fragment.pageCount > 10) {
            if (fragment.pageIndexText != null) {
                fragment.currentPage = currentPage;
                fragment.pageIndexText.setText((fragment.currentPage + 1) + "/" + fragment.pageCount);
            }
        } else {
            if (fragment.indicators != null) {
                fragment.currentPage = currentPage;
                for (int i = 0; i < fragment.indicators.length; i++) {
                    fragment.indicators[currentPage]
                            .setBackgroundResource(R.drawable.gif_indicator_active);
                    if (currentPage != i) {
                        fragment.indicators[i]
                                .setBackgroundResource(R.drawable.gif_indicator_pause);
                    }
                }
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
