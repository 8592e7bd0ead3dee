package com.elvevik.gou.request;

import android.os.Parcel;
import android.os.Parcelable;

/** Holds the sub-item of a cover channel that TrendTabPagerActivity reads from "category_subitems". */
public class ConverRequest {
	public static class ConverSubItem implements Parcelable {
		public String id;
		public String name;

		public static final Creator<ConverSubItem> CREATOR = new Creator<ConverSubItem>() {
			public ConverSubItem createFromParcel(Parcel in) {
				ConverSubItem item = new ConverSubItem();
				item.id = in.readString();
				item.name = in.readString();
				return item;
			}

			public ConverSubItem[] newArray(int size) {
				return new ConverSubItem[size];
			}
		};

		public int describeContents() {
			return 0;
		}

		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(id);
			dest.writeString(name);
		}
	}
}
