package com.renvozo.facefactory.widget;

import android.view.View;

/**
 * Told when an item of a HorizontalAdapterView is long-pressed; true consumes the press.
 */
public interface OnItemLongClickListener {
	boolean onItemLongClick(HorizontalAdapterView parent, View view, int position, long id);
}
