/*
 * Ties a fragment to a CacheLoader. onCreate creates the loader and gives it the tag and this
 * fragment as listener, onActivityCreated starts the load, and onDataReceived passes the result to
 * onDataLoaded. onDestroy deletes the cache provider rows with this tag and clears the loader.
 */
package com.elvevik.gou.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.elvevik.gou.log.Logger;
import com.elvevik.gou.log.LoggerFactory;
import com.elvevik.gou.provider.ProviderUris;

import java.util.List;

/**
 * 可缓存Fragment
 */
public abstract class CacheFragment extends BaseFragment implements
		CacheDataListener {
	protected static final Logger LOG2 = LoggerFactory.getLogger("elvevik");
	private CacheLoader cache;

	public abstract void onDataLoaded(List data);

	protected abstract String getCacheTag();

	protected abstract CacheLoader createCache();

	public void onCacheCleared() {
	}

	/**
	 * Data arriving after the fragment has lost its activity is dropped; onCacheCleared runs after
	 * each delivery.
	 */
	@Override
	public void onDataReceived(List data) {
		if (getActivity() != null) {
			onDataLoaded(data);
			onCacheCleared();
		}
	}

	public void saveToCache(List data) {
		if (cache != null) {
			cache.save(data);
		}
	}

	/**
	 * Requires a non-null cache, which onDestroy checks first; an empty tag skips the provider
	 * delete but still clears the loader.
	 */
	public void clearCache() {
		synchronized (this) {
			String tag = cache.getTag();
			if (!TextUtils.isEmpty(tag)) {
				int count = getActivity().getContentResolver().delete(
						ProviderUris.CACHE,
						"data_tag=?", new String[] { tag });
				LOG2.info("has clean the fragment cache[" + tag + "]，count:"
						+ count);
			}
			cache.clear();
		}
	}

	public void loadCache() {
		// The onLoadCache hook runs even when createCache returned null.
		onLoadCache();
		if (cache != null) {
			cache.load();
		}
	}

	protected void onLoadCache() {

	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadCache();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A null loader turns off saving, loading and clearing.
		cache = createCache();
		if (cache != null) {
			cache.setTag(getCacheTag());
			cache.setListener(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (cache != null) {
			clearCache();
		}
	}

}
