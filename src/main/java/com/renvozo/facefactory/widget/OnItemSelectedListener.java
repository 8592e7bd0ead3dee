package com.renvozo.facefactory.widget;

import android.view.View;

/**
 * Told when the selection of a HorizontalAdapterView changes.
 */
public interface OnItemSelectedListener {
	void onItemSelected(HorizontalAdapterView parent, View view, int position, long id);

	void onNothingSelected(HorizontalAdapterView parent);
}
