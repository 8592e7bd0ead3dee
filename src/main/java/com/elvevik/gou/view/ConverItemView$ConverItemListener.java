package com.elvevik.gou.view;

/**
 * Callback for a tap on a whole ConverItemView.
 */
public interface ConverItemView$ConverItemListener {
		public void onClick(ConverItemView item);
}
