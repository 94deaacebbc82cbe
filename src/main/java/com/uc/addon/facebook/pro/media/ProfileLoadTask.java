package com.uc.addon.facebook.pro.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;

import com.facebook.Session;
import com.uc.addon.facebook.pro.MainActivity;

import java.io.File;

/**
 * Downloads the signed-in user's picture off the main thread. At most one load runs at a time.
 */
public final class ProfileLoadTask extends AsyncTask<Object, Object, Drawable> {

    /**
     * The running load; read and written on the main thread only.
     */
    private static ProfileLoadTask current;

    private final MainActivity activity;
    private final Context context;
    private DrawableCallback callback;

    public ProfileLoadTask(MainActivity activity) {
        this.activity = activity;
        this.context = activity.getApplicationContext();
    }

    public void setCallback(DrawableCallback callback) {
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
     * params may be null when the task is started by reflection. Returns null on any failure.
     */
    @Override
    protected Drawable doInBackground(Object... params) {
        Session session = Session.getActiveSession();
        if (session == null || !session.isOpened()) {
            return null;
        }
        File file = new File(context.getCacheDir(), "profile_picture");
        if (!MediaUtils.downloadFile("https://graph.facebook.com/me/picture?access_token="
                + session.getAccessToken(), file)) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        return bitmap != null ? new BitmapDrawable(context.getResources(), bitmap) : null;
    }

    @Override
    protected void onPostExecute(Drawable drawable) {
        if (current == this) {
            current = null;
        }
        if (callback != null) {
            callback.onDrawableLoaded(drawable);
        }
    }

    @Override
    protected void onCancelled() {
        if (current == this) {
            current = null;
        }
    }
}
