/*
 * Passes its argument straight to DensityUtil.dpToPx and returns that result unchanged.
 */
package com.renvozo.facefactory.support;

public class ResourceIndexHelper {

    public static int toResourceIndex(int i){
        return DensityUtil.dpToPx(i);
    }
}
