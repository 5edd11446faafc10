/*
 * Lists the images MediaStore knows on external storage as albums. init must run first to set the
 * ContentResolver; getImagesBucketList then builds the album map on its first call and reuses it
 * until asked to refresh. Rows arrive newest-modified first, so albums come in order of their
 * newest image and each album's list runs newest to oldest. One shared instance holds this cache.
 */
package com.velbenia.android.utils.photo;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.velbenia.android.entity.ImageItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the device's images from MediaStore, grouped by album (bucket), newest first.
 */
public class AlbumHelper {
    private static AlbumHelper instance;
    private ContentResolver contentResolver;
    /**
     * Keyed by bucket id; insertion order keeps albums in the order their first row was seen.
     */
    private final Map<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
    private boolean hasBuildImagesBucketList = false;

    public static AlbumHelper getHelper() {
        if (instance == null) {
            instance = new AlbumHelper();
        }
        return instance;
    }

    private AlbumHelper() {
    }

    public void init(Context context) {
        contentResolver = context.getContentResolver();
    }

    /** The albums; read again from MediaStore when refresh is true or on the first call. */
    public List<ImageBucket> getImagesBucketList(boolean refresh) {
        if (refresh || !hasBuildImagesBucketList) {
            buildImagesBucketList();
        }
        // A new list on each call, but the ImageBucket objects in it are the cached ones.
        return new ArrayList<ImageBucket>(bucketList.values());
    }

    private void buildImagesBucketList() {
        // Cleared first so a refresh replaces albums instead of adding every image again.
        bucketList.clear();
        String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        // Indexes 0, 1 and 2 below follow the order of columns.
        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor leaves the list empty but still marks it as built.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String bucketId = cursor.getString(1);
                ImageBucket bucket = bucketList.get(bucketId);
                if (bucket == null) {
                    bucket = new ImageBucket();
                    bucket.bucketName = cursor.getString(2);
                    bucket.imageList = new ArrayList<ImageItem>();
                    bucketList.put(bucketId, bucket);
                }
                ImageItem imageItem = new ImageItem();
                imageItem.setImagePath(cursor.getString(0));
                bucket.imageList.add(imageItem);
                bucket.count++;
            }
            cursor.close();
        }
        hasBuildImagesBucketList = true;
    }
}
