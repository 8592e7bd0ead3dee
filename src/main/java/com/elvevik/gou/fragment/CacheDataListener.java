package com.elvevik.gou.fragment;

import java.util.List;

/**
 * Receives the list a CacheLoader read back (empty when nothing was stored).
 */
public interface CacheDataListener {
	void onDataReceived(List data);
}
