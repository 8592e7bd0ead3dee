/*
 * Shows an ad theme's background image above a ViewPager of GIF grids, read from a directory whose
 * path is stored in preferences under "EXTRA_AD_ACTIVITY_ZIP_PATH". onCreate lists the files of
 * its activity/material folder into gifPaths. onCreateView then loads the background, builds the
 * indicator dots and attaches an AdPagerAdapter, which slices gifPaths four at a time into
 * GifGridFragment pages. AdPageChangeListener and AdPagerAdapter write the package-private fields
 * pageIndex, indicators and pageFragments directly. After recreation from saved state, pageCount
 * and pageIndex are restored and the pager is rebuilt once in onResume.
 */
package com.renvozo.facefactory.theme;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvozo.facefactory.AppBaseFragmentActivity;
import com.renvozo.facefactory.ChooseFaceActivity;
import com.renvozo.facefactory.R;
import com.renvozo.util.app.DeviceUtils;
import com.renvozo.util.bitmap.BitmapUtils;
import com.renvozo.util.io.PrefsUtils;
import com.renvozo.util.log.Logger;
import com.renvozo.widget.ToastDuration;

import java.io.File;
import java.util.ArrayList;

public class ChooseFaceAdViewPagerFragment extends Fragment {
    private ViewPager pager = null;
    private AdPagerAdapter pagerAdapter = null;
    /**
     * One dot per page. Left null when setupIndicators returns before building them, as on a
     * single page.
     */
    ImageView[] indicators = null;
    private ArrayList gifPaths = new ArrayList();
    /**
     * Returned by AdPagerAdapter.getCount. It is recomputed in setupIndicators and overwritten
     * from saved state in onCreate.
     */
    int pageCount = 1;
    int pageIndex = 0;
    /**
     * Set in onCreate when saved state exists, and consumed by the first onResume.
     */
    private boolean pendingRestore = false;
    /**
     * Page fragments keyed by page position. It is shared with AdPagerAdapter as its cache and
     * emptied by clearPages.
     */
    SparseArray pageFragments = new SparseArray();
    private ViewPager.OnPageChangeListener pageChangeListener = new AdPageChangeListener(this);

    public static ChooseFaceAdViewPagerFragment newInstance() {
        return new ChooseFaceAdViewPagerFragment();
    }
    
    /**
     * On failure the error goes through finishWithError, which does something only when the host
     * is ChooseFaceActivity. onCreateView carries on either way.
     */
    private void loadBackground(View rootView) {
        Drawable background = loadBackgroundDrawable();
        if (background == null) {
            finishWithError("素材数据有问题！");
            return;
        }
        ((ImageView)rootView.findViewById(R.id.ivAdBackground)).setImageDrawable(background);
    }

    // Each page shows up to four GIFs.
    String[] getPagePaths(int index) {
        // With 10 paths, index 2 starts at 8 and returns the 2 remaining paths. Index 3 starts at
        // 12, which is not below 10, so null is returned.
        String[] outpaths = null;
        final int NUM = 4;
        int startIndex = NUM * index;
        if (gifPaths.size() > startIndex) {
            int num = NUM;
            // This picks the smaller of four and the paths left from startIndex. For example, 6
            // left gives 4, and 3 left gives 3.
            if (gifPaths.size() - startIndex > NUM) {
                num = NUM;
            } else {
                num = gifPaths.size() - startIndex;
            }
            Logger.debug("ChooseFaceAdViewPagerFragment", "getSpecificPageGifPath num:" + num);
            outpaths = new String[num];
            for (int i = 0; i < outpaths.length; ++i) {
                outpaths[i] = (String) gifPaths.get(startIndex + i);
            }
        }

        return outpaths;
    }

    /**
     * pageCount is gifPaths.size() divided by four, rounded up and capped at 5. For example, 9
     * paths give 3 pages, and 25 paths give 7, capped to 5, so paths past the twentieth never get
     * a page. An empty list gives 0 pages.
     */
    private void setupIndicators(View rootView) {
        final int MAX_PAGE_COUNT = 5;
        if (gifPaths.size() % 4 == 0) {
            pageCount = gifPaths.size() / 4;
        } else {
            pageCount = gifPaths.size() / 4 + 1;
        }
        pageCount = pageCount <= MAX_PAGE_COUNT ? pageCount: MAX_PAGE_COUNT;
        // With one page no dots are built and indicators keeps its previous value. This check must
        // follow the pageCount computation so the adapter still sees the new count.
        if (rootView == null || pageCount == 1) {
            return;
        }
        ViewGroup parent = (ViewGroup) rootView.findViewById(R.id.ll_page_indicator);
        // Old dots are removed first so a reload does not append a second row of dots.
        parent.removeAllViews();
        indicators = new ImageView[pageCount];
        for (int i = 0; i != pageCount; i++) {
            ImageView imageView = new ImageView(getActivity());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            int marginValue = getResources().getDimensionPixelOffset(
                    R.dimen.theme_item_width);
            params.setMargins(marginValue, 0, marginValue, 0);
            params.gravity = Gravity.CENTER;
            imageView.setLayoutParams(params);
            indicators[i] = imageView;
            // Dot 0 starts focused, matching the default pageIndex of 0.
            if (i == 0) {
                indicators[i]
                        .setBackgroundResource(R.drawable.page_indicator_focused);
            } else {
                indicators[i]
                        .setBackgroundResource(R.drawable.page_indicator_unfocused);
            }
            parent.addView(imageView);
        }
    }

    /**
     * The toast is shown only when the host activity is an AppBaseFragmentActivity. Otherwise the
     * message is dropped.
     */
    private void showError(String error) {
        if (getActivity() instanceof AppBaseFragmentActivity) {
            ((AppBaseFragmentActivity)getActivity()).showToast(error);
        }
    }
    
    /**
     * Appends every entry of <zipPath>/activity/material to gifPaths, in the order File.list
     * returns them, which is unspecified. If the preference is missing, it reports an error and
     * finishes the activity. A missing or unreadable folder leaves the list as it was.
     */
    private void loadGifPaths() {
        String zipPath = PrefsUtils.getString("EXTRA_AD_ACTIVITY_ZIP_PATH", null);
        Logger.debug("ChooseFaceAdViewPagerFragment", "zipPath:" + zipPath);
        if (zipPath == null) {
            showError( "素材数据出问题");
            getActivity().finish();
            return;
        }
        String filePath;
        // The trailing-slash check avoids a doubled separator. "/a/b/" and "/a/b" both yield
        // "/a/b/activity/material".
        if (zipPath.endsWith("/")) {
            Logger.debug("ChooseFaceAdViewPagerFragment", "zipPath: endsWith/");
            filePath = zipPath + "activity" + "/" + "material";
        } else {
            filePath = zipPath + File.separator + "activity" + "/"
                    + "material";
        }
        File zipDir = new File(filePath);
        if (zipDir.exists()) {
            String[] internalFileArray = zipDir.list();
            if (internalFileArray != null) {
                for (int i = 0; i < internalFileArray.length; i++) {
                    gifPaths.add(filePath + File.separator
                            + internalFileArray[i]);
                    Logger.debug("ChooseFaceAdViewPagerFragment", "gifpath:"
                            + gifPaths.get(i));
                }
            }
        }
    }

    /**
     * A new adapter is built on every call so a reload starts with an empty fragment state and
     * reads the current pageCount. pager must already be set, which onCreateView does.
     */
    private void setupPager() {
        pagerAdapter = new AdPagerAdapter(this, getActivity()
                .getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(pageChangeListener);
    }

    /**
     * Forwards the duration only to the visible page's GifGridFragment. If that page is not in the
     * cache, nothing happens.
     */
    public void dispatchTime(long milliseconds) {
        GifGridFragment fragment = (GifGridFragment) pageFragments
                .get(pageIndex);
        if (fragment != null) {
            fragment.setGifDuration(milliseconds);
        }
    }

    /**
     * Does nothing unless the host is ChooseFaceActivity. In that case it shows an error toast and
     * finishes the activity.
     */
    public void finishWithError(String error) {
        if (getActivity() instanceof ChooseFaceActivity) {
            ((ChooseFaceActivity)getActivity()).showToastWithDuration(
                    error, ToastDuration.ERROR);
            getActivity().finish();
        }
    }

    /**
     * Decodes <zipPath>/activity/bg_activity.jpg scaled to the screen size. Returns null when the
     * preference is missing or BitmapUtils rejects the bitmap.
     */
    public Drawable loadBackgroundDrawable() {
        String zipPath = PrefsUtils.getString("EXTRA_AD_ACTIVITY_ZIP_PATH", null);
        Logger.debug("ChooseFaceAdViewPagerFragment", "zipPath:" + zipPath);
        Drawable drawable = null;
        if (zipPath == null) {
            return drawable;
        }
        String filePath;
        if (zipPath.endsWith("/")) {
            Logger.debug("ChooseFaceAdViewPagerFragment", "zipPath: endsWith/");
            filePath = zipPath + "activity" + "/" + "bg_activity.jpg";
        } else {
            filePath = zipPath + File.separator + "activity" + "/"
                    + "bg_activity.jpg";
        }
        Bitmap bitmap = BitmapUtils.decodeFileScaled(filePath,
                DeviceUtils.getScreenWidth(), DeviceUtils.getScreenHeight());
        if (BitmapUtils.isBitmapValid(bitmap)) {
            drawable = new BitmapDrawable(bitmap);
        }
        return drawable;
    }

    /**
     * Stops the GIFs of the visible page only. Other cached pages are left as they are.
     */
    public void pauseCurrentPage() {
        GifGridFragment fragment = (GifGridFragment) pageFragments
                .get(pageIndex);
        if (fragment != null) {
            fragment.stopAllGifs();
        }
    }

    /**
     * The order matters. setupIndicators recomputes pageCount before the new adapter reads it.
     * clearPages empties the cache so getItem rebuilds pages instead of returning fragments from
     * before. Only then is the saved pageIndex selected.
     */
    public void reload() {
        Logger.debug("ChooseFaceAdViewPagerFragment", " ---mPager:" + pager);
        if (pager != null) {
            setupIndicators(getView());
            clearPages();
            setupPager();
            pager.setCurrentItem(pageIndex);
        }
    }

    /**
     * Empties the shared fragment cache and the pager's child views. The pager's adapter stays
     * attached.
     */
    public void clearPages() {
        if (pageFragments != null) {
            pageFragments.clear();
        }
        if (pager != null) {
            Logger.debug("ChooseFaceAdViewPagerFragment", " destoryCurPages:"
                    + pager.getChildCount());
            pager.removeAllViews();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * Restores pageCount and pageIndex and flags a rebuild for onResume. gifPaths is loaded on
     * every create, saved state or not.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            Logger.debug("ChooseFaceAdViewPagerFragment",
                    "savedInstanceState != null");
            pageCount = savedInstanceState.getInt("PageCount", 1);
            pageIndex = savedInstanceState.getInt("PageIndex", 0);
            Logger.debug("ChooseFaceAdViewPagerFragment", "COUNT:" + pageFragments.size());
            pendingRestore = true;
        }
        loadGifPaths();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.choose_ad_viewpager_layout,
                null);
        loadBackground(rootView);
        pager = ((ViewPager) rootView.findViewById(R.id.viewpager));
        // setupIndicators has to run before setupPager, because the pageCount it computes is what
        // the adapter reports as its count.
        setupIndicators(rootView);
        setupPager();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the dot views and the adapter. With indicators null, AdPageChangeListener skips
        // repainting.
        indicators = null;
        pagerAdapter = null;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The rebuild runs once after recreation, moving the pager to the restored pageIndex, and
        // the flag is then cleared.
        if (pendingRestore) {
            reload();
            pendingRestore = false;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys are read back in onCreate with defaults of 1 and 0.
        outState.putInt("PageCount", pageCount);
        outState.putInt("PageIndex", pageIndex);
    }
}
