/*
 * Contract for supplying theme data. It covers refreshing, fetching themes by index and count,
 * showing an image path into a ThemeItemViews group, selecting a theme by index and giving a
 * download callback.
 */
package com.renvozo.facefactory.theme;

import com.renvozo.facefactory.DownloadMessengerCallback;

import java.util.ArrayList;

public interface ThemeDataSource {
    void refresh();
    ArrayList getThemes(int index,int count);
    void showThemeImage(ThemeItemViews views,String path);
    void selectTheme(int index);
    DownloadMessengerCallback getConfig();
}
