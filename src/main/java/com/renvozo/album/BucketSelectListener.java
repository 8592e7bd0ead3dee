/*
 * What the bucket list needs from its host: opening an album and getting the shared thumbnail
 * cache.
 */
package com.renvozo.album;

import com.renvozo.util.bitmapfun.drawable.ImageCacheParams;

public interface BucketSelectListener {
	
	void openBucket(String bucketId, String bucketName,String dirPath);
	
	ImageCacheParams getThumbCache();
}
