package com.uc.addon.facebook.pro.media;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's images, newest first, as read by the last load. load runs on a background thread
 * and again on the main thread after a change, so every method locks this object; hold the same
 * lock to read getCount() and the items consistently.
 */
public class MediaQuery {
    private final List<Long> ids = new ArrayList<Long>();
    private final List<String> paths = new ArrayList<String>();
    private ContentResolver resolver;

    /** Replaces the kept images with those the media store has now. */
    public synchronized void load(ContentResolver resolver) {
        this.resolver = resolver;
        ids.clear();
        paths.clear();
        String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null,
                MediaStore.Images.Media.DATE_ADDED + " DESC, " + MediaStore.Images.Media._ID + " DESC");
        // A null cursor (no media store) leaves the list empty.
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
                paths.add(cursor.getString(1));
            }
        } finally {
            cursor.close();
        }
    }

    public synchronized void reset() {
        ids.clear();
        paths.clear();
    }

    /** Watches the images and their descendants with the resolver of the last load. */
    public synchronized void registerObserver(ContentObserver observer) {
        resolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
    }

    public synchronized int getCount() {
        return ids.size();
    }

    public synchronized long getId(int position) {
        return ids.get(position);
    }

    public synchronized String getPath(int position) {
        return paths.get(position);
    }
}
