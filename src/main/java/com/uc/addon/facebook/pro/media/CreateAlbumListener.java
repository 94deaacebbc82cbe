package com.uc.addon.facebook.pro.media;

/**
 * Receives the result of CreateAlbumTask on the main thread. albumId is empty on failure.
 */
public interface CreateAlbumListener {
    void onAlbumCreated(String albumId, String name);
}
