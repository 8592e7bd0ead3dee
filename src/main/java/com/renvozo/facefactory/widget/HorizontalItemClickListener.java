package com.renvozo.facefactory.widget;

import android.view.View;

/**
 * Told when an item of a HorizontalAdapterView is clicked; position counts header views.
 */
public interface HorizontalItemClickListener {
	void onItemClick(HorizontalAdapterView parent, View view, int position, long id);
}
