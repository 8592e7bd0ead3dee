/*
 * Base list fragment that builds one image worker in onCreate, picking a storage or network
 * fetcher from the subclass's getFetcherType, sizing it from imageWidth and imageHeight and
 * attaching a cache. Later lifecycle callbacks drive that same worker. Pausing unpauses work, sets
 * exit-early and flushes the cache; resuming clears exit-early; destroying the view closes the
 * cache; a fling pauses loading. Every public loader method uses fetcher directly, so none may run
 * before onCreate.
 */
package com.renvozo.util.ui.list;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.renvozo.util.bitmapfun.drawable.DrawableHolder;
import com.renvozo.util.bitmapfun.drawable.ImageCacheParams;
import com.renvozo.util.bitmapfun.drawable.ImageFetcher;
import com.renvozo.util.bitmapfun.drawable.ImageWorker;
import com.renvozo.util.bitmapfun.drawable.NetImageFetcher;
import com.renvozo.util.bitmapfun.drawable.SdImageFetcher;

public abstract class ImageListFragment extends ListFragment implements AbsListView.OnScrollListener {
    /**
     * -1 until a subclass assigns a size; these values reach the fetcher constructors and
     * setImageSize during onCreate, so they must be set before then.
     */
    protected int imageWidth = -1;
    protected int imageHeight = -1;
    protected ImageWorker fetcher = null;
    protected String cacheName = null;


    private void initFetcher(ImageWorker worker){
        if (worker != null) {
            ((ImageFetcher) worker).setImageSize(imageWidth, imageHeight);
            worker.setColumnSpacing(getColumnSpacing());
            worker.setRowSpacing(getRowSpacing());
            worker.setLoadingBitmap(null);
            //取消淡入淡出效果
            worker.setImageFadeIn(false);
            // getActivity must be non-null here, which holds because this runs from onCreate after
            // the fragment is attached.
            worker.setImageCache(getActivity().getSupportFragmentManager(),  createCacheParams());
        }
    }

    private ImageWorker createFetcher(){
        FetcherType type = getFetcherType();
        ImageFetcher fetcher = null;
        // Switching on a null enum throws NullPointerException, so getFetcherType must never
        // return null.
        switch (type){
            case SD_FETCHER:
                fetcher = new SdImageFetcher(getActivity(), imageWidth, imageHeight);
                break;
            case NET_FETCHER:
                fetcher = new NetImageFetcher(getActivity(), imageWidth, imageHeight);
                break;
        }
        // initFetcher skips configuration when no fetcher was built.
        initFetcher(fetcher);
        return fetcher;
    }

    protected abstract FetcherType getFetcherType();

    public void setLoadingImage(final int resId) {
        fetcher.setLoadingImage(resId);
    }


    /**
     * 异步加载一张图片
     *
     * @param path        图片路径
     * @param imageView   加载图片的控件
     */
    public void loadImage(final String path,final  ImageView imageView,final DrawableHolder drawable) {
        // A null path or view is ignored without error; a null drawable holder is passed through
        // unchanged.
        if (path != null && imageView != null) {
            fetcher.loadImage(path, imageView, drawable);
        }
    }


    /**
     * Called in onDestroyView(). When it returns <code>true</code> the cache
     * is cleared before it is closed.
     */
    protected abstract boolean retainCacheOnDestroy();

    /**
     * Create a cache parameter object. Override this method if you want to
     * customize the cache parameters specifically for your implementation.
     *
     */
    public ImageCacheParams createCacheParams() {
        // The default is written back into cacheName, so later calls and subclasses see ListCache.
        if (cacheName == null) {
            cacheName = "ListCache";
        }
        ImageCacheParams parms = new ImageCacheParams(getActivity(), cacheName);
        parms.setMemCacheSizePercent(0.2f); // Set memory cache to 20% of app
        // PNG is lossless and keeps transparency in cached bitmaps.
        parms.compressFormat = Bitmap.CompressFormat.PNG;
        return parms;
    }

    public int getColumnSpacing() {
        return 0;
    }

    public int getRowSpacing() {
        return 0;
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);

        // Created once per fragment instance, and every lifecycle method below uses this worker
        // without a null check.
        fetcher = createFetcher();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();


        // When retainCacheOnDestroy returns true, the cache is cleared while still open and then
        // closed; otherwise it is only closed.
        if (retainCacheOnDestroy()) {
            fetcher.clearCache();
        }

        // Finally close the cache.
        fetcher.closeCache();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Work is unpaused and set to exit early before the flush; onResume undoes only
        // exit-early, because pause work is already false by then.
        fetcher.setPauseWork(false);
        fetcher.setExitTasksEarly(true);
        fetcher.flushCache();
    }

    @Override
    public void onResume() {
        super.onResume();

        fetcher.setExitTasksEarly(false);
    }


    @Override
    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Pause fetcher to ensure smoother scrolling when flinging
        if (scrollState == SCROLL_STATE_FLING) {
            // Only a fling pauses loading. Idle and touch scrolling both resume it, so images keep
            // loading while the user drags the list.
            fetcher.setPauseWork(true);
        } else {
            fetcher.setPauseWork(false);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // The fragment registers itself so its scroll callbacks can pause the fetcher; a cache
        // color hint of 0 is transparent, leaving the list background visible while scrolling.
        getListView().setOnScrollListener(this);
        getListView().setCacheColorHint(0);
    }
}
