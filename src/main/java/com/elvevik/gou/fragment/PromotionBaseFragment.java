/*
 * Adds to CacheFragment a hook to load a page by request type.
 */
package com.elvevik.gou.fragment;

public abstract class PromotionBaseFragment extends CacheFragment {

    protected abstract void loadPage(int type);
}
