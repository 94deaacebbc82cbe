/*
 * Serializable key made of an image id and a path; two keys are equal only when both parts match,
 * and the hash mixes both parts.
 */
package com.uc.addon.facebook.pro.c;

import java.io.Serializable;

public final class ImageKey implements Serializable {

    private static final long serialVersionUID = 7523245364394574960L;

    public long imageId;
    public String imagePath;

    public ImageKey(final long imageId, final String imagePath) {
        this.imageId = imageId;
        this.imagePath = imagePath;
    }

    @Override
    public final boolean equals(final Object o) {
        // Paths match when both are null or both are equal strings; a null path never matches a
        // non-null one.
        if (o != null && o instanceof ImageKey) {
            final ImageKey key = (ImageKey)o;
            return imageId == key.imageId
                    && ((imagePath == null && key.imagePath == null)
                            || (imagePath != null && imagePath.equals(key.imagePath)));
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // The 64-bit id is folded by XOR of its halves, so id 1 with a null path hashes to 31.
        return (int) (imageId ^ (imageId >>> 32)) * 31 + (imagePath == null ? 0 : imagePath.hashCode());
    }

    @Override
    public final String toString() {
        return "mImageId=" + imageId + ", mImagePath=" + imagePath;
    }

}
