/*
 * Parcelable creator for HorizontalListView.SavedState; any exception from the constructor while
 * reading the Parcel is printed and turned into a null result, so callers may receive null.
 */
package com.renvozo.facefactory.widget;

import android.os.Parcel;
import android.os.Parcelable;

final class SavedStateCreator implements
        Parcelable.Creator<HorizontalListView.SavedState> {
    @Override
    public HorizontalListView.SavedState createFromParcel(
            Parcel source) {
        HorizontalListView.SavedState savedState;
        try {
            savedState = new HorizontalListView.SavedState(source);
        } catch (Exception e) {
            e.printStackTrace();
            savedState = null;
        }
        return savedState;
    }

    @Override
    public HorizontalListView.SavedState[] newArray(int size) {
        return new HorizontalListView.SavedState[size];
    }
}
