/*
 * Supplies GifGridFragment pages to the ad ViewPager, taking the page count from the owner's
 * pageCount. Built pages are cached in the owner's pageFragments SparseArray, keyed by position.
 * getItem returns the cached fragment or builds one from the owner's four-path slice returned by
 * getPagePaths. destroyItem evicts the entry. The owner reads the same cache in dispatchTime and
 * pauseCurrentPage to reach the visible page. The state save and restore overrides only log around
 * the superclass behaviour.
 */
package com.renvozo.facefactory.theme;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import com.renvozo.util.log.Logger;

class AdPagerAdapter extends FragmentStatePagerAdapter {
    final ChooseFaceAdViewPagerFragment fragment;
    
    public AdPagerAdapter(final ChooseFaceAdViewPagerFragment fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        Logger.debug("ChooseFaceAdViewPagerFragment", "destroyItem" + position);
        // Evicting the entry limits the cache to pages the pager still holds, so the next getItem
        // for this position builds a fresh fragment.
        fragment.pageFragments.remove(position);
    }

    @Override
    public int getCount() {
        return fragment.pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        Logger.debug("ChooseFaceAdViewPagerFragment", "getItem:" + position);
        // A cached fragment is reused as is. No paths are recomputed for it.
        if (this.fragment.pageFragments.get(position) != null) {
            Logger.debug("ChooseFaceAdViewPagerFragment", "getItem: is not null");
            fragment = (Fragment) this.fragment.pageFragments.get(position);
        } else {
            // getPagePaths returns null when the position starts at or past the end of gifPaths,
            // and that null is handed to newInstance unchanged.
            fragment = GifGridFragment.newInstance(
                    position, this.fragment.getPagePaths(position));
            this.fragment.pageFragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Logger.debug("ChooseFaceAdViewPagerFragment", "instantiateItem:" + position);
        return super.instantiateItem(container, position);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        Logger.debug("ChooseFaceAdViewPagerFragment", "restoreState");
        super.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        Logger.debug("ChooseFaceAdViewPagerFragment", "saveState");
        return super.saveState();
    }
}
