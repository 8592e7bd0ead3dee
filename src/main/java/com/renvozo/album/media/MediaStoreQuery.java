/*
 * Reads image data from MediaStore's external images table. getPathFromUri turns a content URI
 * into a file path, and listImages lists one bucket's images newest first. listAlbums lists
 * buckets with one extra query per bucket through buildAlbum, then reorders them. listImages and
 * buildAlbum share one filter: the given bucket ID and any MIME type other than WBMP.
 */
package com.renvozo.album.media;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;

import com.renvozo.facefactory.app.AppConfig;
import com.renvozo.facefactory.support.MediaFileUtils;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class MediaStoreQuery {

    /**
     * 根据uri获得图片路径
     */
    public static String getPathFromUri(Context context, Uri uri) {

        String result = null;

        // The result stays null when uri is null, the query yields no cursor, or the cursor has no
        // row; otherwise it is the first row's value.
        if (uri != null) {
            String[] r_data = { MediaStore.Images.Media.DATA };
            Cursor cursor = context.getContentResolver().query(uri, r_data,
                    null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                // Column 0 is DATA, the only column in the projection.
                int i_path = 0;
                result = cursor.getString(i_path);
            }
            if (cursor != null) {
                cursor.close();
            }
        }

        return result;
    }

    /**
     * Lists buckets that hold at least one matching image, or returns null when the bucket query
     * yields no cursor or no rows. For example, buckets named A, Camera and the emoticon folder
     * come back as the emoticon folder, then Camera, then A.
     */
    public static List listAlbums(Context context) {

        List albums = new ArrayList();

        Uri contentUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        // The DISTINCT prefix lands in the SELECT clause, so each bucket ID comes back once,
        // sorted ascending.
        String[] projection = { "DISTINCT " + ImageColumns.BUCKET_ID };

        Cursor cursor = context.getContentResolver().query(contentUri,
                projection, null, null, ImageColumns.BUCKET_ID + " ASC");

        if (cursor != null && (cursor == null || cursor.moveToFirst())) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                // Each bucket costs one more query, which builds its name, cover and count.
                Album album = buildAlbum(context, cursor.getString(cursor
                        .getColumnIndex(ImageColumns.BUCKET_ID)));

                if (album != null && !albums.contains(album.getBucketId())
                        && album.getCount() > 0) {
                    albums.add(album);
                }
                cursor.moveToNext();
            }
            cursor.close();

            if (albums.size() > 1) {
                // Order: emoticon folder first, then camera/app folders, then all others
                String emoticonDirName = MediaFileUtils.getParentFolderName(AppConfig.hiddenEmoticonDir);
				// The LinkedHashSet keeps insertion order and ignores an album added twice, so
				// each album appears once, in the first group it matches.
				LinkedHashSet set = new LinkedHashSet<Album>();
				for (int i = 0; i < albums.size(); i++) {
					String name = ((Album) albums.get(i)).getName();
					if(name.equals(emoticonDirName)){
						set.add((Album) albums.get(i));
					}
				}
				for (int i = 0; i < albums.size(); i++) {
					String name = ((Album) albums.get(i)).getName();
					if (name.equals("Camera") || name.equals("DCIM")
							|| name.equals("MTXX") || name.equals("MTTT")
							|| name.equals("MTXJ") || name.equals("MTGIF")) {
	                	set.add((Album) albums.get(i));
	                }
				}
				
				// The remaining albums keep their ascending bucket ID order.
				for (int i = 0; i < albums.size(); i++) {
                	if(!set.contains(albums.get(i))){
                		set.add((Album) albums.get(i));
                	}
                }
				
	    		// The list is refilled in place with the reordered albums.
	    		albums.clear();  
	    		albums.addAll(set);  
            }

            return albums;
        }

        if (cursor != null) {
            cursor.close();
        }
        return null;

    }

    /**
     * Returns null for a null bucket ID or when the query yields no cursor; otherwise it returns a
     * list that may be empty.
     */
    public static List listImages(Context context, String bucketId) {

        if (bucketId == null) {
            return null;
        }

        List images = new ArrayList();

        Uri contentUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = { ImageColumns._ID, ImageColumns.DATA };

        String selection = ImageColumns.BUCKET_ID + " =? and "
                + ImageColumns.MIME_TYPE + "!=?";

        // WBMP images are excluded both here and from album counts in buildAlbum.
        String mime = "image/vnd.wap.wbmp";

        String[] selectionArgs = { bucketId, mime };

        // Descending _ID puts the most recently inserted images first.
        String sortOrder = ImageColumns._ID + " DESC";

        Cursor cursor = context.getContentResolver().query(contentUri,
                projection, selection, selectionArgs, sortOrder);

        if (cursor == null) {
            return null;
        }
        // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is skipped and an
        // empty list is returned.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {

            MediaItem item = new MediaItem();

            // Each URI is EXTERNAL_CONTENT_URI with the row ID appended; row 42 gives that URI
            // followed by /42.
            item.setUri(ContentUris.withAppendedId(contentUri,
                    cursor.getLong(cursor.getColumnIndex(ImageColumns._ID))));

            item.setPath(cursor.getString(cursor
                    .getColumnIndex(ImageColumns.DATA)));

            images.add(item);
            cursor.moveToNext();
        }
        cursor.close();
        return images;
    }

    /**
     * Builds an Album for one bucket. Count is the number of matching rows, and name and cover
     * come from the row with the largest _ID. A bucket with no matching rows gets count 0 with a
     * null name and cover, and listAlbums drops it.
     */
    private static Album buildAlbum(Context context, String bucketId) {

        if (bucketId == null) {
            return null;
        }

        Album album = null;

        Uri contentUri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

        String[] projection = { ImageColumns.BUCKET_DISPLAY_NAME,
                ImageColumns.DATA, };

        String selection = ImageColumns.BUCKET_ID + " =? and "
                + ImageColumns.MIME_TYPE + "!=?";

        String mime = "image/vnd.wap.wbmp";

        String[] selectionArgs = { bucketId, mime };

        String sortOrder = ImageColumns._ID + " DESC";

        Cursor cursor = context.getContentResolver().query(contentUri,
                projection, selection, selectionArgs, sortOrder);

        // A null bucket ID and a null cursor both give null, which listAlbums skips.
        if (cursor == null) {
            return null;
        }
        album = new Album();
        album.setBucketId(bucketId);
        album.setCount(cursor.getCount());

        if (cursor.moveToFirst()) {
            album.setName(cursor.getString(cursor.getColumnIndex(ImageColumns.BUCKET_DISPLAY_NAME)));
            album.setCoverPath(cursor.getString(cursor
                    .getColumnIndex(ImageColumns.DATA)));
            // lastModified is a fixed -1 for every album built here.
            album.setLastModified(-1);
        }

        cursor.close();
        return album;
    }
}
