/*
 * Pairs an image's content URI with its file path, taken from MediaStore's DATA column or resolved
 * through getPathFromUri.
 */
package com.renvozo.album.media;

import android.net.Uri;

public class MediaItem {

    private Uri uri;

    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
    
    private String path;

    public void setPath(String path) {
        this.path = path;
    }
    
    public String getPath() {
        return path;
    }
}
