package com.uc.addon.facebook.pro.media;

import android.graphics.drawable.Drawable;

/**
 * Receives the result of ProfileLoadTask on the main thread; null when the load failed.
 */
public interface DrawableCallback {
    void onDrawableLoaded(Drawable drawable);
}
