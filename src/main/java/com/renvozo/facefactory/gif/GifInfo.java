/*
 * Pairs a path with an index; defaults are null and -1.
 */
package com.renvozo.facefactory.gif;

public class GifInfo {
    public int index = -1;
    public String path = null;
}
