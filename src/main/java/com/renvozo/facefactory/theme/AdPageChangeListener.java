/*
 * Mirrors ViewPager page changes into the owning ChooseFaceAdViewPagerFragment. The two scroll
 * callbacks only log. A selection stores the new position in the fragment's shared pageIndex field
 * and repaints the indicator dots.
 */
package com.renvozo.facefactory.theme;

import android.support.v4.view.ViewPager;

import com.renvozo.facefactory.R;
import com.renvozo.util.log.Logger;

class AdPageChangeListener implements ViewPager.OnPageChangeListener {
    final ChooseFaceAdViewPagerFragment fragment;
    
    AdPageChangeListener(final ChooseFaceAdViewPagerFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onPageScrollStateChanged(int index) {
        Logger.debug("ChooseFaceAdViewPagerFragment", "onPageScrollStateChanged:"+ index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
            int positionOffsetPixels) {
        Logger.debug("ChooseFaceAdViewPagerFragment", "onPageScrolled:" + position
                + " positionOffset:" + positionOffset
                + " positionOffsetPixels:" + positionOffsetPixels);        
    }

    @Override
    public void onPageSelected(int position) {
        Logger.debug("ChooseFaceAdViewPagerFragment", "onPageSelected:" + position);
        // pageIndex is what dispatchTime and pauseCurrentPage use to find the visible
        // GifGridFragment, and it is saved across recreation.
        fragment.pageIndex = position;
        // indicators is null when setupIndicators returned early, for example on a single page, so
        // no dots are touched.
        if (fragment.indicators != null) {
            for (int i = 0; i < fragment.indicators.length; i++) {
                // Only the selected dot ends up focused. For example, selecting position 2 of 3
                // marks dot 2 focused and dots 0 and 1 unfocused. This relies on position being
                // below indicators.length, which holds while both come from pageCount.
                fragment.indicators[position].setBackgroundResource(R.drawable.page_indicator_focused);
                if (position != i) {
                    fragment.indicators[i].setBackgroundResource(R.drawable.page_indicator_unfocused);
                }
            }
        }
    }

}
