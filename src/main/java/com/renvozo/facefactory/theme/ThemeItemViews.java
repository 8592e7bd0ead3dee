package com.renvozo.facefactory.theme;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.renvozo.facefactory.gif.GifMtView;

/**
 * Groups one theme item's GIF view, progress bar and cover image so ThemeDataSource.showThemeImage
 * can update them together.
 */
public class ThemeItemViews {
    public GifMtView gifView;  
    public ProgressBar progressBar;  
    public ImageView cover;  
}
