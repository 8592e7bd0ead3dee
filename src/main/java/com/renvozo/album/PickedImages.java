/*
 * Process-wide store of picked image URIs kept in pick order, shared by the grid, the strip and
 * the activity's confirm step. It enforces no limit itself; the grid checks hasRoom before a new
 * pick.
 */
package com.renvozo.album;

import android.net.Uri;

import java.util.ArrayList;

public class PickedImages {

    private static PickedImages instance = new PickedImages();
    private ArrayList<Uri> selected = new ArrayList<Uri>(9);

    public static PickedImages getInstance() {
        return instance;
    }

    public void remove(Uri uri) {
        selected.remove(uri);
    }

    public void removeAt(int index) {
        // An index at or beyond size is ignored rather than thrown on.
        if (index < size())
            selected.remove(index);
    }

    public void add(Uri uri) {
        selected.add(uri);
    }

    public int indexOf(Uri uri) {
        return selected.indexOf(uri);
    }

    public boolean contains(Uri uri) {
        return selected.contains(uri);
    }

    public Uri get(int location) {
        return selected.get(location);
    }

    public int size() {
        return selected.size();
    }

    /**
     * True below nine picks, the limit the grid enforces.
     */
    public boolean hasRoom() {
        return size() < 9;
    }

    /**
     * Returns the live list rather than a copy, so changes made by the caller reach the store.
     */
    public ArrayList<Uri> getSelected() {
        return selected;
    }

    public void clear() {
        selected.clear();
    }

}
