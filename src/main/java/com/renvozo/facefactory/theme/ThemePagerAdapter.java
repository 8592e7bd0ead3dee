/*
 * Serves ThemePagerFragment's pages to a ViewPager and caches each created ThemeItemFragment in
 * the host's pages map by global position. getItem reuses a cached fragment or builds one from
 * locatePage's theme index and offset, the host's lock states and fromType. destroyItem evicts the
 * entry, so a later getItem builds a fresh fragment.
 */
package com.renvozo.facefactory.theme;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

class ThemePagerAdapter extends FragmentStatePagerAdapter {
    final ThemePagerFragment host;

    public ThemePagerAdapter(ThemePagerFragment host, FragmentManager fm) {
        super(fm);
        this.host = host;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Eviction keeps the cache in step with fragments the state adapter has destroyed.
        host.pages.remove(position);
    }

    @Override
    public int getCount() {
        return host.themePageCount;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (host.pages.get(position) != null) {
            fragment = host.pages.get(position);
        } else {
            int[] locate = host.locatePage(position);
            int[] lockStates = host.getLockStates(locate[0], locate[1]);
            // Note the argument order: offset (locate[1]) comes first, then theme (locate[0]). For
            // example, locate {2, 1} gives page 1 of theme 2.
            fragment = ThemeItemFragment.newInstance(locate[1], locate[0], host.fromType,
                    lockStates);
            host.pages.put(position, (ThemeItemFragment) fragment);
        }
        return fragment;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
        super.restoreState(state, loader);
    }

    @Override
    public Parcelable saveState() {
        return super.saveState();
    }
}
