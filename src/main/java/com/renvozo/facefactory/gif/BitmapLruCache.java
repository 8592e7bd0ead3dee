package com.renvozo.facefactory.gif;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

import com.renvozo.facefactory.bitmapfun.drawable.RecyclingBitmapDrawable;

/**
 * LruCache measured in bytes; it clears the RecyclingBitmapDrawable flag on any entry it drops.
 */
class BitmapLruCache extends LruCache {
   final GifMemoryCache owner;
   
   /**
    * @param maxSize
    *            for caches that do not override "sizeOf", this is the maximum
    *            number of entries in the cache. For all other caches, this is
    *            the maximum sum of the sizes of the entries in this cache.
    */
   BitmapLruCache(GifMemoryCache memoryCache,int maxSize) {
      super(maxSize);
      owner = memoryCache;
   }
   
   /**
    * Measure item size in bytes rather than units which is more practical for a
    * bitmap cache
    */
   protected int sizeOfEntry(String key,BitmapDrawable value){
       final int cacheSize = GifMemoryCache.sizeOf(value);
	   // Zero-byte bitmaps count as 1 so every entry takes some space in the total.
	   return cacheSize == 0 ? 1 : cacheSize;
   }
   
   protected void notifyEntryRemoved(boolean evetured,String key,BitmapDrawable oldValue,BitmapDrawable newValue){
	   super.entryRemoved(evetured, key, oldValue, newValue);
	        // Runs on eviction, explicit removal and replacement alike.
	        if (RecyclingBitmapDrawable.class.isInstance(oldValue)) {
	            ((RecyclingBitmapDrawable) oldValue).setRecycled(false);
	        }
	}
   
   @Override
   protected void entryRemoved(boolean evicted, Object key, Object oldValue,
		Object newValue) {
	   notifyEntryRemoved(evicted, (String)key, (BitmapDrawable) oldValue, (BitmapDrawable) newValue);
   }
   
   @Override
   protected int sizeOf(Object key, Object value) {
	return sizeOfEntry((String)key,(BitmapDrawable) value);
   }
   
}
