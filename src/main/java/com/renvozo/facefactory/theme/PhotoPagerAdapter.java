/*
 * Supplies one FilterPageFragment per page, taking the count from the fragment's pageCount and
 * registering each created page in the fragment's sparse array so it can later be refreshed or
 * destroyed by position.
 */
package com.renvozo.facefactory.theme;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.renvozo.util.log.Logger;

class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    final PhotoPagerFragment fragment;

    public PhotoPagerAdapter(PhotoPagerFragment fragment, FragmentManager fm) {
        // Pages are managed by the hosting fragment's child FragmentManager.
        super(fragment.getChildFragmentManager());
        this.fragment = fragment;
    }

    @Override
    public int getCount() {
        return fragment.pageCount;
    }

    @Override
    public Fragment getItem(int position) {

        Logger.debug(PhotoPagerFragment.TAG, "getItem");
        FilterPageFragment itemFragment = FilterPageFragment
                .newInstance(position, fragment.rows, fragment.wxTransaction, fragment.awTransaction);
        fragment.fragments.put(position, itemFragment);
        return itemFragment;
    }
}
