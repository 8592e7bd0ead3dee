/*
 * Describes one MediaStore image bucket as built by MediaStoreQuery: its bucket ID, display name,
 * number of non-WBMP images, and the cover path from the image with the largest _ID. lastModified
 * is set to -1 by that builder. When the bucket has no matching image, name and cover stay null
 * and count is 0.
 */
package com.renvozo.album.media;

public class Album {
    private int count;
    private long lastModified;
    
    public int getCount() {
        return count;
    }
    
    public void setCount(int count) {
        this.count = count;
    }
    
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    private String coverPath;
    private String name;
    private String bucketId;
    private String dirPath;
    
    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }
    
    public String getCoverPath() {
        return coverPath;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }

    public void setBucketId(String bucketId) {
        this.bucketId = bucketId;
    }
    
    public String getBucketId() {
        return bucketId;
    }
    
    public void setDirPath(String dirPath) {
        this.dirPath = dirPath;
    }
    
    public String getDirPath() {
        return dirPath;
    }
    
    public long getLastModified() {
        return lastModified;
    }
}
