package com.elvevik.gou.view;

/**
 * Notified when a cell image cannot be loaded.
 */
public interface ConverItemView$LoadImgListener {
		public void onLoadFail();
}
