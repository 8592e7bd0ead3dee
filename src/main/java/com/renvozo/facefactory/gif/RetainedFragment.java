package com.renvozo.facefactory.gif;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * A simple non-UI Fragment that stores a single Object and is retained over
 * configuration changes. It is used to retain the GifMemoryCache object.
 */
public class RetainedFragment extends Fragment {
	/**
	 * Holds any object; GifMemoryCache casts it back.
	 */
	private Object value;

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Retained so the stored value outlives activity recreation.
		super.onCreate(savedInstanceState);

		// Retain this fragment across configuration changes.
		setRetainInstance(true);
	}
}
