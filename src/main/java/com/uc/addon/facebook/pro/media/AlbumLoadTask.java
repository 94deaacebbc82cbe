package com.uc.addon.facebook.pro.media;

import android.content.Context;
import android.os.AsyncTask;

import com.facebook.Session;
import com.uc.addon.facebook.pro.MainActivity;
import com.uc.addon.facebook.pro.album.AlbumManager;
import com.uc.addon.facebook.pro.c.Album;

import java.util.ArrayList;

/**
 * Loads the user's albums off the main thread. A fetched list is cached; a failed fetch falls back
 * to the cache. At most one load runs at a time.
 */
public final class AlbumLoadTask extends AsyncTask<Object, Object, ArrayList<Album>> {

    /**
     * The running load; read and written on the main thread only.
     */
    private static AlbumLoadTask current;

    private final MainActivity activity;
    private final Context context;
    private AlbumsCallback callback;

    public AlbumLoadTask(MainActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    public void setCallback(AlbumsCallback callback) {
        this.callback = callback;
    }

    public static boolean isLoading() {
        return current != null;
    }

    /**
     * Keeps the running load from reporting to activity, and lets a new load start.
     */
    public static void cancelLoad(MainActivity activity) {
        if (current != null && current.activity == activity) {
            current.cancel(false);
            current = null;
        }
    }

    @Override
    protected void onPreExecute() {
        current = this;
    }

    /**
     * params may be null when the task is started by reflection.
     */
    @Override
    protected ArrayList<Album> doInBackground(Object... params) {
        ArrayList<Album> albums = AlbumManager.fetchAlbums(Session.getActiveSession());
        if (albums != null) {
            AlbumManager.saveAlbumCache(context, albums);
        } else {
            albums = AlbumManager.loadAlbumCache(context);
        }
        return albums;
    }

    @Override
    protected void onPostExecute(ArrayList<Album> albums) {
        if (current == this) {
            current = null;
        }
        if (callback != null) {
            callback.onAlbumsLoaded(albums);
        }
    }

    @Override
    protected void onCancelled() {
        if (current == this) {
            current = null;
        }
    }
}
