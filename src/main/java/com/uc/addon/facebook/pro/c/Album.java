/*
 * Builds Album objects from a JSON array with one object per album, and narrows visibility to one
 * of three values.
 */
package com.uc.addon.facebook.pro.c;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Album implements Serializable {

    private static final long serialVersionUID = 5276011815419500188L;

    public String name;
    public int photoCount;
    public boolean canUpload;
    public String visibility;
    public String objectId;

    /**
     * Returns null for a null array and an empty list for an empty one; a row missing any of the
     * five keys read throws JSONException, and no partial list comes back.
     */
    public static ArrayList<Album> fromJsonArray(final JSONArray json) throws JSONException {
        if (json == null) {
            return null;
        }

        final ArrayList<Album> result = new ArrayList<Album>(json.length());

        for (int i = 0; i < json.length(); i++) {
            final JSONObject album = json.getJSONObject(i);

            final Album newAlbum = new Album();
            newAlbum.objectId = album.getString("object_id");
            newAlbum.name = album.getString("name");
            newAlbum.photoCount = album.getInt("photo_count");
            newAlbum.canUpload = album.getBoolean("can_upload");
            newAlbum.visibility = album.getString("visible");

            // Any visibility other than everyone or friends, for example custom, is stored as
            // self.
            if (!"everyone".equals(newAlbum.visibility)
                    && !"friends".equals(newAlbum.visibility)) {
                newAlbum.visibility = "self";
            }

            result.add(newAlbum);
        }

        return result;
    }

}
