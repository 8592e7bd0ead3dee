package com.elvevik.gou.dialog;

import com.elvevik.gou.model.SortOptions;

/**
 * Receives the filter confirmed in a SortDialog.
 */
public interface SortListener {
	void onSortOptionsLoaded(SortOptions sortOptions);
}
