package com.uc.addon.facebook.pro.media;

import com.uc.addon.facebook.pro.c.Album;

import java.util.List;

/**
 * Receives the result of AlbumLoadTask on the main thread; null when neither the fetch nor the
 * cache gave a list.
 */
public interface AlbumsCallback {
    void onAlbumsLoaded(List<Album> albums);
}
