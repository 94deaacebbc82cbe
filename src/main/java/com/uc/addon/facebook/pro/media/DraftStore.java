package com.uc.addon.facebook.pro.media;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The one unfinished upload (photos, album, description, is_uploading), kept in SharedPreferences
 * so it outlives the process.
 */
public final class DraftStore {

    private static DraftStore instance;

    private final SharedPreferences prefs;

    private DraftStore(Context context) {
        prefs = context.getSharedPreferences("upload_draft", Context.MODE_PRIVATE);
    }

    public static synchronized DraftStore getInstance(Context context) {
        if (instance == null) {
            instance = new DraftStore(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Replaces the stored draft.
     */
    public void saveDraft(Map<String, String> params) {
        SharedPreferences.Editor editor = prefs.edit().clear();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    /**
     * The stored draft, or an empty map when there is none.
     */
    public Map<String, String> loadDraft() {
        Map<String, String> draft = new HashMap<String, String>();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            draft.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        return draft;
    }

    public boolean hasDraft() {
        return !prefs.getAll().isEmpty();
    }

    public void clearDraft() {
        prefs.edit().clear().commit();
    }
}
