/*
 * Keeps ThemePagerFragment's paging state in step with the ViewPager. On each page selection it
 * stores the global page index and uses locatePage to split that index into a theme index and an
 * offset within that theme. It then refreshes the dots. Only onPageSelected does any work; the
 * scroll callbacks are empty.
 */
package com.renvozo.facefactory.theme;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import com.renvozo.util.log.Logger;

class ThemePageChangeListener implements ViewPager.OnPageChangeListener {
    final ThemePagerFragment host;

    ThemePageChangeListener(ThemePagerFragment host) {
        this.host = host;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        Logger.debug(ThemePagerFragment.TAG, "onPageSelected:" + index);
        host.mCurPageIndex = index;
        int locate[] = host.locatePage(index);
        int theme = locate[0];
        // onThemePageSelected runs before themeIndex is overwritten, so during that call
        // host.themeIndex still holds the previous theme.
        if (theme != host.themeIndex) {
            host.onThemePageSelected(theme);
            host.themeIndex = theme;
        }
        host.themePageOffset = locate[1];
        if (host.themePageCounts != null) {
            host.pageCount = host.themePageCounts[host.themeIndex];
        } else {
            Logger.error(ThemePagerFragment.TAG, "mThemePageArray is null");
        }
        // Any page after a theme's first one (offset 0) hides the tip view.
        if (host.themePageOffset > 0) {
            host.hideTipView();
        }

        // 记录用户最后看到的索引
        String themeName = host.themeInfo != null ? host.themeInfo.getPageName(host.themeIndex) : null;
        if (host.themeInfo != null && !TextUtils.isEmpty(themeName)) {
            host.themeOffsets.put(themeName, host.themePageOffset);
        }

        host.updateDots(null);
    }

}
