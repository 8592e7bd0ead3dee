/*
 * Receives a material's updated state as its download progresses.
 */
package com.renvozo.facefactory.MaterialsCenter;

public interface DownloadCallback {
	public void onDownloaded(Material result);
}
