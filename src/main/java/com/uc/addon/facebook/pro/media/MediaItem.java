package com.uc.addon.facebook.pro.media;

/**
 * One entry of the media picker. The type is 0 for an image; the picker never changes the
 * selection for type 1.
 */
public class MediaItem {
    public final long id;
    public final int type;
    public final String path;

    public MediaItem(long id, int type, String path) {
        this.id = id;
        this.type = type;
        this.path = path;
    }
}
