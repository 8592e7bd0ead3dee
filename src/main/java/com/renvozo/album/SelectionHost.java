/*
 * Host contract for toggling a media item's selection and sharing a disk cache.
 */
package com.renvozo.album;

import com.renvozo.util.bitmapfun.drawable.ImageCacheParams;
import com.renvozo.album.media.MediaItem;

public interface SelectionHost
{
    void toggleItem(MediaItem item);

    ImageCacheParams getDiskCache();
}
