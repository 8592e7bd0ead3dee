package com.elvevik.gou.view;

import com.elvevik.gou.request.ChannelItem;

public interface CustomListView$onDragDeleteListener {
		/**
		 * Return true if the item was deleted. False makes the hidden cell show again.
		 */
		boolean onDragDelete(ChannelItem dragData);
	}
