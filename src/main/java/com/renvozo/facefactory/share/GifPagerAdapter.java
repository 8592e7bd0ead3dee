/*
 * Pager adapter for the share dialog: it takes its page count from the dialog's pageCount and
 * supplies the dialog's firstPage view for position 0.
 */
package com.renvozo.facefactory.share;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.renvozo.util.log.Logger;

class GifPagerAdapter extends PagerAdapter {

    final ShareDialogFragment dialog;

    public GifPagerAdapter(ShareDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.debug(ShareDialogFragment.TAG, "destroyItem:" + position);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return dialog.pageCount;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.debug(ShareDialogFragment.TAG, "instantiateItem:" + position);
        View view = null;
        if (position == 0)
            view = dialog.firstPage;

        container.addView(view);

        // The view itself is the page key; isViewFromObject matches it by identity, and
        // destroyItem removes it from the container.
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
