/*
 * Pairs a rectangle with an integer weight as one focus region. FocusManager keeps a one-element
 * list of these to mark that touch focus is active.
 */
package com.renvozo.facefactory.camera.ui;

import android.graphics.Rect;

public class FocusArea {
    public Rect area;
    public int weight;

    public FocusArea(Rect rect, int w) {
        area = rect;
        weight = w;
    }

    /**
     * Two areas are equal when both rectangles are null or equal and their weights match.
     */
    @Override
    public boolean equals(Object o) {
        boolean equal = true;
        if (!(o instanceof FocusArea)) {
            return false;
        }
        FocusArea focusArea = (FocusArea) o;
        if (area == null ? focusArea.area != null : !area.equals(focusArea.area)) {
            equal = false;
        } else if (weight != focusArea.weight) {
           equal = false;
        }
        return equal;
    }
}
