package com.uc.addon.facebook.pro.media;

import android.content.Context;
import android.os.AsyncTask;

import com.facebook.Session;
import com.uc.addon.facebook.pro.album.AlbumManager;

/**
 * Creates an album chosen by the user off the main thread and reports its id to the listener.
 */
public final class CreateAlbumTask extends AsyncTask<Object, Object, String> {

    private String name;
    private String privacy;
    private CreateAlbumListener listener;

    /**
     * The context is not used: the active session carries everything the request needs.
     */
    public CreateAlbumTask(Context context) {
    }

    /**
     * privacy is the Graph privacy value, e.g. "{'value':'SELF'}".
     */
    public void setParams(String name, String privacy) {
        this.name = name;
        this.privacy = privacy;
    }

    public void setListener(CreateAlbumListener listener) {
        this.listener = listener;
    }

    /**
     * The new album id, or "" on failure.
     */
    @Override
    protected String doInBackground(Object... params) {
        String albumId = null;
        try {
            albumId = AlbumManager.createAlbum(name, privacy, Session.getActiveSession());
        } catch (Exception e) {
        }
        return albumId != null ? albumId : "";
    }

    @Override
    protected void onPostExecute(String albumId) {
        if (listener != null) {
            listener.onAlbumCreated(albumId, name);
        }
    }
}
