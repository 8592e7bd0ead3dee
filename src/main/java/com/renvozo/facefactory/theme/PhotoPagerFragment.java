/*
 * Shows the GIF files listed from the hidden emoticon directory as a grid split across ViewPager
 * pages, three columns wide. newInstance stores the arguments and loads the shared static path
 * list, and onCreate reads the arguments and builds the image worker. onCreateView wires a layout
 * listener that, once the pager has a height, computes rows, page count and indicators and
 * attaches the adapter. Pages ask getPageItems for their slice of the list, and removeGif deletes
 * a file, shrinks the list and recomputes the pages. currentPage is shared with
 * PageChangeListener.
 */
package com.renvozo.facefactory.theme;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.facefactory.R;
import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.app.FaceFactoryApplication;
import com.renvozo.facefactory.bitmapfun.drawable.StringKeyedImageWorker;
import com.renvozo.facefactory.support.MediaFileUtils;
import com.renvozo.util.bitmapfun.drawable.ImageLoadListener;
import com.renvozo.util.log.Logger;

import java.io.File;
import java.util.ArrayList;

public class PhotoPagerFragment extends Fragment {
    final static String TAG = PhotoPagerFragment.class
            .getSimpleName();
    /**
     * Maps a page position to the FilterPageFragment the adapter created for it; destroyPage
     * removes entries.
     */
    SparseArray fragments = new SparseArray();
    ImageView[] indicators = null;
    TextView pageIndexText = null;
    ViewPager viewPager;
    PhotoPagerAdapter pagerAdapter = null;
    PageEndListener pageEndListener = null;
    private GuideFinishListener infoListener = null;
    private ViewGroup indicatorContainer;
    private int itemSize;
    /**
     * -1 means not yet computed; on that first run refreshPageCount skips page teardown.
     */
    int pageCount = -1;
    int column = -1;
    int rows = -1;
    int currentPage = 0;
    boolean layoutDone = false;
    String wxTransaction = null;
    String awTransaction = null;

    /**
     * Static, so a single list is shared by all instances; each newInstance call reloads it.
     */
    private static ArrayList gifPaths;
    private StringKeyedImageWorker imageFetcher;

    ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(
            this);

    public static PhotoPagerFragment newInstance(int page, String wxTransaction, String awTransaction) {
        PhotoPagerFragment pageFragment = new PhotoPagerFragment();

        Bundle bundle = new Bundle();
        bundle.putInt("page", page);
        bundle.putString("wxTransaction", wxTransaction);
        bundle.putString("awTransaction", awTransaction);
        pageFragment.setArguments(bundle);

        // Loading here makes the list available before the layout pass computes the page count.
        gifPaths = MediaFileUtils.listRecentFiles(AppConfig.hiddenEmoticonDir);

        return pageFragment;
    }

    private void initViewPager(View root) {
        viewPager = (ViewPager) root.findViewById(R.id.filterview);
        viewPager.getViewTreeObserver().addOnGlobalLayoutListener(
                new PageLayoutListener(this));

    }

    /**
     * Null or empty paths and files that do not exist are skipped; the result of delete is not
     * checked.
     */
    private void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    private void loadDimens() {
        itemSize = getResources().getDimensionPixelSize(R.dimen.grid_item_default_size);
    }

    private void initImageFetcher() {
        // itemSize is the grid cell size in pixels. It is both the thumbnail decode size and the
        // row height used by calcLayout.
        itemSize = getResources().getDimensionPixelSize(R.dimen.grid_item_default_size);
        imageFetcher = new StringKeyedImageWorker(getActivity(), itemSize);
        imageFetcher.setLoadingImage(R.drawable.default_img_blur_lower);
        imageFetcher.setErrorImage(Integer.valueOf(R.drawable.thumb_hidden_theme_default));
        imageFetcher.addImageCache(getActivity(), "gifThumbs", 0.5f);
    }

    /**
     * Reads viewPager.getHeight(), so it only gives real rows after layout; a height too small for
     * one cell still yields 1 row.
     */
    final void calcLayout() {
        float emoticonTabHeight = FaceFactoryApplication.getInstance().getResources().getDimension(R.dimen.emoticon_bottombar_height);
        float indicatorHeight = FaceFactoryApplication.getInstance().getResources().getDimension(R.dimen.gif_indicator_height);

        column = 3;
        // Rows are the height left after the bottom bar and indicator strip, divided by the cell
        // size, floored, with a minimum of 1. For example, 900 px with 120 + 40 px bars and 180 px
        // cells gives floor(740/180) = 4 rows.
        rows = Math.max(1, (int) Math.floor((viewPager.getHeight() - emoticonTabHeight - indicatorHeight) / itemSize));

        Logger.debug(TAG, "mPageWidth:" + viewPager.getWidth() + " mPageHeight:"
                + viewPager.getHeight());
    }

    private int getPageSize() {
        // Items per page; it depends on calcLayout having set column and rows.
        return column * rows;
    }

    final void refreshPageCount() {

        int prePageCount = pageCount;

        if (null == gifPaths) {
            gifPaths = MediaFileUtils.listRecentFiles(AppConfig.hiddenEmoticonDir);
        }
        // Ceiling division: 13 GIFs at 12 per page give 1 full page plus a remainder of 1, so 2
        // pages. An empty list gives 0 pages.
        int remain = gifPaths.size() % getPageSize();
        pageCount = gifPaths.size() / getPageSize();
        if (remain != 0) {
            pageCount++;
        }

        //视页大小变化
        if (prePageCount != -1 && prePageCount != pageCount && pagerAdapter != null) {
            // When the count changes after setup, the page at the old last index is removed from
            // the pager and the indicators are rebuilt for the new count.
            Logger.debug(TAG, "VIEW_PAGE_COUNT change:" + pageCount);
            destroyPage(prePageCount - 1);
            refreshIndicator();
        }

        if (pagerAdapter != null) {
            // Makes the ViewPager re-read getCount.
            pagerAdapter.notifyDataSetChanged();
        }
    }

    final void refreshIndicator() {
        Logger.debug(TAG, "mGifRealPaths:" + gifPaths.size());
        // Indicators are rebuilt from scratch on each call; with 0 or 1 page the container stays
        // empty.
        indicatorContainer.removeAllViews();

        // PageChangeListener.onPageSelected updates whichever form is built here, using the same
        // threshold.
        if (pageCount > 10) {
            pageIndexText = new TextView(getActivity());
            pageIndexText.setText((currentPage + 1) + "/" + pageCount);
            pageIndexText.setTextColor(getResources().getColor(R.color.gray));
            pageIndexText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            indicatorContainer.addView(pageIndexText);
        } else if (pageCount > 1) {
            indicators = new ImageView[pageCount];
            for (int i = 0; i != pageCount; i++) {
                ImageView imageView = new ImageView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int margin = this.getResources().getDimensionPixelOffset(
                        R.dimen.pager_item_indicator_margin);
                layoutParams.setMargins(margin, 0, margin, 0);
                imageView.setLayoutParams(layoutParams);
                indicators[i] = imageView;
                if (i == currentPage) {
                    indicators[i].setBackgroundResource(R.drawable.gif_indicator_active);
                } else {
                    indicators[i].setBackgroundResource(R.drawable.gif_indicator_pause);
                }
                indicatorContainer.addView(imageView);
            }
        }
    }


    public ArrayList removeGif(int pageIndex, int fragIndex) {
        // Flat index into gifPaths: page 2 with 4 rows, 3 columns and item 5 gives 2*12+5 = 29.
        int picIndex = pageIndex * rows * column + fragIndex;

        deleteFile((String) gifPaths.get(picIndex));
        try {
            MediaFileUtils.deleteMediaEntry(
                    (String) gifPaths.get(picIndex), getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Removal shifts every later path down by one, which is why later pages are refreshed
        // below.
        gifPaths.remove(picIndex);


        // Recomputed before the checks below so they see the new total.
        refreshPageCount();

        // An emptied list is reported to the host activity through its GuideFinishListener.
        if (gifPaths.size() == 0) {
            infoListener.onGuideFinished();
        }

        // If the removed item was the only one on the last page, that page no longer exists and
        // null is returned instead of its items.
        if (pageIndex > pageCount - 1) {
            Logger.debug("pageNum > view_page");
            return null;
        } else {
            // later pages shift by one item, so their contents must be reloaded
            for (int i = pageIndex + 1; i < pageCount; i++) {
                FilterPageFragment fragment = (FilterPageFragment) fragments.get(i);
                if (fragment != null) {
                    fragment.refreshAdapter();
                }
            }
        }
        // Returns the updated item list for the page the item was removed from.
        return getPageItems(pageIndex);
    }


    /**
     * Puts each page currently registered in fragments into edit mode.
     */
    public void stopPlayback() {
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                FilterPageFragment fragment = (FilterPageFragment) fragments.valueAt(i);
                fragment.enterEditMode();
            }
        }
    }

    public void setCurrentPage(int page) {

        // Moves only when the page differs and the view exists; the smooth scroll then reaches
        // PageChangeListener.onPageSelected.
        if (currentPage != page && viewPager != null) {
            currentPage = page;
            viewPager.setCurrentItem(currentPage, true);
        }
    }

    public void loadImage(String url, ImageView imageView, ImageLoadListener listener) {
        // Requests made before onCreate builds the worker are ignored.
        if (imageFetcher != null) {

            imageFetcher.loadImage(url, imageView, listener, null);
        }
    }

    public void startPlayback() {
        if (fragments != null) {
            for (int i = 0; i < fragments.size(); i++) {
                FilterPageFragment fragment = (FilterPageFragment) fragments.valueAt(i);
                fragment.exitEditMode();
            }
        }
    }

    public void destroyPage(int index) {
        // Does nothing for positions the adapter never created. The pager is asked to destroy the
        // page only while it is still attached.
        Fragment destroyItem = (Fragment) fragments.get(index);
        if (destroyItem != null) {
            fragments.remove(index);

            if (destroyItem.isAdded()
                    && !destroyItem.isRemoving()
                    && !destroyItem.isDetached()) {
                pagerAdapter.destroyItem(viewPager, index, destroyItem);
            }
        }
    }

    public ArrayList getGifPaths() {
        return gifPaths;
    }

    public ArrayList getPageItems(int position) {
        // Takes the slice [startIdx, endIdx) of gifPaths, clamped to the list end: with 12 per
        // page and 29 paths, page 2 covers indices 24 to 28. A page past the list yields an empty
        // list.
        int startIdx = position * (rows * column);
        int endIdx = (position + 1) * (column * rows);
        if (endIdx > gifPaths.size()) {
            endIdx = gifPaths.size();
        }

        ArrayList pagePhotos = new ArrayList();
        for (int i = startIdx; i < endIdx; i++) {
            pagePhotos.add(gifPaths.get(i));
        }

        return pagePhotos;
    }

    public void removePage(int position) {
        // After removal, the pager steps back to the previous page; at position 0 it stays put.
        destroyPage(position);
        if (position > 0) {
            viewPager.setCurrentItem(position - 1, true);
        }
    }

    public boolean isEmpty() {
        return gifPaths == null || gifPaths.size() == 0;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.debug(TAG, "onActivityCreated:" + (savedInstanceState != null));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement GuideFinishListener; attaching to any other activity
        // throws.
        if (activity instanceof GuideFinishListener) {
            infoListener = (GuideFinishListener) activity;
        } else {
            throw new RuntimeException(
                    "the activity must implements PhotoFragmentInfoListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "onCreate: savedInstanceState" + (savedInstanceState != null));
        // Restores the starting page and transaction strings stored by newInstance.
        currentPage = getArguments().getInt("page");
        wxTransaction = getArguments().getString("wxTransaction");
        awTransaction = getArguments().getString("awTransaction");
        loadDimens();
        initImageFetcher();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without a parent, so the XML root's layout params are not resolved against the
        // container.
        View root = inflater.inflate(R.layout.filterpager, null);
        Logger.debug(TAG, "onCreateView");
        indicatorContainer = (ViewGroup) root
                .findViewById(R.id.gif_indicator_container);
        // Also registers the one-shot layout listener that performs the rest of the setup.
        initViewPager(root);

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy");
        // Releases the image worker built in onCreate.
        imageFetcher.close();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Logger.debug(TAG, "onDetach");
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause");
        // While paused, image loading stops and the cache is flushed; onResume restarts the work.
        imageFetcher.setPauseWork(true);
        imageFetcher.flushCache();
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.debug(TAG, "onPause");
        imageFetcher.setPauseWork(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger.debug(TAG, "onViewCreated");
    }


}
