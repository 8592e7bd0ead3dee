/*
 * Supplies the pages of a pager that previews GIFs, drawing the file paths, view registry and
 * loader from the dialog it serves. Each page inflates a layout, records its GifView in the
 * dialog's gifViews under its position, and starts a load with a callback bound to that position.
 * Destroying a page removes that entry and detaches the view. The page count follows the size of
 * the dialog's paths.
 */
package com.renvozo.facefactory.share;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.gif.GifView;
import com.renvozo.util.log.Logger;

class GifPreviewPagerAdapter extends PagerAdapter {
    final GifPreviewDialog dialog;
    private Context context;

    public GifPreviewPagerAdapter(GifPreviewDialog dialog, Context context) {
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Logger.debug(GifPreviewDialog.TAG, "destroyItem:" + position);
        // Drops this position's GifView so gifViews holds only pages that currently exist.
        dialog.gifViews.remove(position);
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return dialog.paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.debug(GifPreviewDialog.TAG, "instantiateItem:" + position);
        // Inflated with no parent, so it is attached by the addView call below.
        View item = LayoutInflater.from(this.context).inflate(R.layout.view_page_item, null);
        GifView holder = (GifView) item.findViewById(R.id.img);
        ProgressBar progressBar = (ProgressBar) item.findViewById(R.id.pb_loading);
        dialog.gifViews.put(position, holder);
        dialog.gifLoader.loadImage(dialog.paths.get(position), holder, progressBar, new GifViewLoadCallback(this, position));
        container.addView(item);
        return item;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself, so an identity check is enough.
        return view == o;
    }
}
