/*
 * Updates the share dialog's page dots when the pager settles on a page.
 */
package com.renvozo.facefactory.share;

import android.support.v4.view.ViewPager.OnPageChangeListener;

import com.renvozo.facefactory.R;
import com.renvozo.util.log.Logger;

class PageChangeListener implements OnPageChangeListener {

    final ShareDialogFragment dialog;

    PageChangeListener(ShareDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int pageNumber) {
        Logger.debug(ShareDialogFragment.TAG, "onPageSelected:" + pageNumber);
        // Highlights the selected dot and greys every other one; if pageDots is null nothing
        // changes. For example, with pageNumber 1 and 3 dots, dot 1 gets color and dots 0 and 2
        // get grey. pageNumber must be below pageDots.length.
        if (dialog.pageDots != null) {
            for (int i = 0; i < dialog.pageDots.length; i++) {
                dialog.pageDots[pageNumber].setBackgroundResource(R.drawable.color);
                if (pageNumber != i)
                    dialog.pageDots[i].setBackgroundResource(R.drawable.grey);
            }
        }
    }

}
