/*
 * Lists the calls a host activity must provide to FilterPageFragment: page item lists, image
 * loading, an empty-page notice, the full gif path list and the current mode.
 * FilterPageFragment.onAttach throws when the activity does not implement this interface.
 */
package com.renvozo.facefactory.theme;

import android.widget.ImageView;

import com.renvozo.util.bitmapfun.drawable.ImageLoadListener;

import java.util.ArrayList;

/**
 * 滤镜界面需要处理的事务
 * 
 */
public interface FilterOperateListener {
    
    /**
     * 获取指定页的图片列表
     */
    public abstract ArrayList getPageItems(int mPage);

    /**
     * @return 可选择的图片列表
     */
    public abstract ArrayList getPageRowItems(int page, int space);

    /**
     * 加载图片
     */
    public abstract void loadImage(String url, ImageView imageview,
            ImageLoadListener ImageLoadListener);

    /**
     * 判定当前页是否不应该显示
     */
    public abstract void onPageEmpty(int page);

    /**
     * FilterPageFragment looks up a tapped path in this list to choose where the preview opens.
     */
    public abstract ArrayList getGifPaths();
    
    /**
     * FilterPageFragment treats 1 as normal mode and 2 as edit mode.
     */
    public abstract int getMode();

}
