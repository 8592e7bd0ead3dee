/*
 * Byte-bounded cache of frame drawables that outlives configuration changes by living in a
 * retained fragment tagged with TAG. getOrCreate reuses the fragment's instance or stores a new
 * one in it. Entries go through BitmapLruCache, which sizes them with sizeOf and clears the
 * RecyclingBitmapDrawable flag that putBitmap sets.
 */
package com.renvozo.facefactory.gif;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.support.v4.app.FragmentManager;
import android.support.v4.util.LruCache;

import com.renvozo.facefactory.bitmapfun.drawable.HoneycombCompat;
import com.renvozo.facefactory.bitmapfun.drawable.RecyclingBitmapDrawable;

public class GifMemoryCache{

	 static final String TAG = GifMemoryCache.class.getSimpleName();
	  private CacheParams cacheParams;
	  private LruCache cache;
	  
	  /**
	   * Returns null until getOrCreate has stored a cache in the fragment.
	   */
	  public static GifMemoryCache get(FragmentManager fm){
		  return (GifMemoryCache)getRetainedFragment(fm).getValue();
	  }
	  
	  public static GifMemoryCache getOrCreate(FragmentManager fm, 
			  final CacheParams cacheParams){
		  RetainedFragment frag = getRetainedFragment(fm);
		  GifMemoryCache memCache = (GifMemoryCache)frag.getValue();
		  if(memCache == null){
			  memCache = new GifMemoryCache(cacheParams);
			  frag.setValue(memCache);
		  }
		  return memCache;
	  }
	  
	  public GifMemoryCache(final CacheParams cacheParams) {
		  init(cacheParams);
	  }
	  
	  private void init(CacheParams cacheParams) {
		    this.cacheParams = cacheParams;
		    cache = new BitmapLruCache(this,this.cacheParams.maxSize);
		  }
	  
	  public static RetainedFragment getRetainedFragment(FragmentManager fm) {
		    RetainedFragment fragment = (RetainedFragment) fm.findFragmentByTag(TAG);
		    if (fragment == null) {
		      fragment = new RetainedFragment();
		      // commitAllowingStateLoss lets the add go through even after state is saved; the
		      // fragment is returned at once, before the transaction runs.
		      fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
		    }
		    return fragment;
		  }
	  @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
		public static int sizeOf(BitmapDrawable value) {
			Bitmap bitmap = value.getBitmap();
			if (HoneycombCompat.isKitKatOrLater()) {
				return bitmap.getByteCount();
			} else {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		}
		
		public BitmapDrawable getBitmap(String key){
			if(cache != null){
				return (BitmapDrawable) cache.get(key);
			}

	        return null;
		}
		
		/**
		 * evictAll passes every entry through BitmapLruCache's removal hook, so the flags set by
		 * putBitmap are cleared.
		 */
		public void clearCache(){
			if (cache!= null) {
	            cache.evictAll();
	        }
		}
		
		public void putBitmap(String key,BitmapDrawable drawable){
			if(key != null && drawable != null && cache != null){
				// A RecyclingBitmapDrawable is flagged with setRecycled(true) while cached;
				// BitmapLruCache clears the flag on removal.
				if(RecyclingBitmapDrawable.class.isInstance(drawable))
					((RecyclingBitmapDrawable) drawable).setRecycled(true);
				// Replacing an existing key also runs the removal hook on the old drawable.
				cache.put(key, drawable);
			}
		}
}
