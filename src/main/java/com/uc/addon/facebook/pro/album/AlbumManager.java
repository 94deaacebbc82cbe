package com.uc.addon.facebook.pro.album;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.uc.addon.facebook.pro.c.Album;
import com.uc.addon.facebook.pro.media.MediaUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Using GraphAPI manage Album of current logged in account
 *
 */
public final class AlbumManager {

	public static final String PREF_LAST_USER_SELECTED_ALBUM_ID = "last_user_selected_album_id";
	
	public static final String CACHED_ALBUM_FILE_NAME = "user_album_list_cache.tmp";
	
	/**
	 * Fetch albums from the account that logged in
	 * 
	 * @param session
	 * @return list album of current user, null if has no albums or network failed
	 */
	public static final ArrayList<Album> fetchAlbums(Session session) {
		
		ArrayList<Album> result = null;
		
        if (session != null
        		&& session.isOpened()) {

        	JSONObject param = new JSONObject();
        	
        	try {
				// The query name "Albums" must match the result-set name read below.
				param.put("Albums", "select object_id, name, visible, photo_count, can_upload from album where owner = me()");
			}
        	catch (JSONException ignore) {}
        	
        	Bundle fqlParam = new Bundle();
        	fqlParam.putString("q", param.toString());
        	
        	// perform the fql
        	Request request = new Request(session, "/fql", fqlParam, HttpMethod.GET);
        	
        	// Blocks until the request completes, so this must not run on the main thread.
        	Response response = Request.executeAndWait(request);
        	
        	// Returns null on a closed session, a failed request or unparsable JSON.
        	if (!MediaUtils.isSuccess(response)) return result;
        	
        	GraphObject res = response.getGraphObject();
        	
        	JSONObject data = res != null ? res.getInnerJSONObject() : null;
        	
        	if (data != null) {
        		
        		JSONArray fqlAlbumSet = MediaUtils.getFqlResultSet(data, "Albums");
        		
        		try {
					result = Album.fromJsonArray(fqlAlbumSet);
				} 
        		
        		catch (JSONException ignore) {}
        	}
        }
		
		return result;
	}
	
	/**
	 * Perform album creation task then response with created album id
	 * @param name
	 * @param privacy
	 * @param session
	 * @return
	 */
	public static final String createAlbum(String name, String privacy, Session session) {
		
		// An empty name throws. Privacy is passed through unchecked.
		if (TextUtils.isEmpty(name)) throw new IllegalArgumentException("The album name must not be empty");

		Bundle param = new Bundle();
		param.putString("name", name);
		param.putString("privacy", privacy);
		
		Request request = new Request(session, "/me/albums", param, HttpMethod.POST);
		
		return parseCreatedId(Request.executeAndWait(request));
	}
	
	/**
	 * Parse the created document from the response
	 * @param response
	 * @return the newly created document id
	 */
	private static final String parseCreatedId(Response response) {
		
		try {
			if (response != null) {
				
				GraphObject go = response.getGraphObject();
				
				if (go != null) {
					JSONObject jsonResponse = go.getInnerJSONObject();
					
					String id = null;
					
					if (jsonResponse != null) {
						id = jsonResponse.getString("id");
					}
					
					return id;
				}
			}
		} catch (JSONException ignore) {
		}
		
		// Callers must treat both this empty string and a null id as failure. A response without
		// "id" also ends here.
		return "";
	}
	
	/**
	 * Stores job completed select album id to the sharedPreference
	 * @param context
	 * @param id
	 */
	public static final void saveSelectedAlbumId(Context context, String id) {
		
		// commit() writes synchronously.
		PreferenceManager.getDefaultSharedPreferences(context)
			.edit()
			.putString(PREF_LAST_USER_SELECTED_ALBUM_ID, id)
			.commit();
	}
	
	/**
	 * Store current logged in account fetched albums into the internal storage
	 * as cache, if the specify albums is null the cache file will be delete
	 * @param context
	 * @param albums
	 */
	public static final void saveAlbumCache(Context context, ArrayList<Album> albums) {
		
		File root = context.getFilesDir();
			
		File file = new File(root, CACHED_ALBUM_FILE_NAME);
			
		if (albums == null) {
			
			if (file.exists()) {
				file.delete();
			}
			
		} else {
	
			FileOutputStream fos = null;
			ObjectOutputStream oos = null;
			
			try {
				
				// Write errors are swallowed. A partial file just makes later loads return null.
				fos = new FileOutputStream(file);
				oos = new ObjectOutputStream(fos);
				
				// Album must stay serializable. Changing its class can make older cache files
				// unreadable, and loading them then returns null.
				oos.writeObject(albums);
			} 
			
			catch (Exception ignore) {}
			 
			finally {
			
				try {
					if (oos != null) {
						oos.close();
					}
					
					if (fos != null) {
						fos.close();
					}
				} 
				
				catch (IOException ignore) {}
			}
		}
	}
	
	/**
	 * Load the cached user's albums
	 * @param context
	 * @return null if cache's file contents is invalid
	 */
	@SuppressWarnings("unchecked")
	public static final ArrayList<Album> loadAlbumCache(Context context) {
		
		ArrayList<Album> retVal = null;
		
		File root = context.getFilesDir();
		
		File file = new File(root, CACHED_ALBUM_FILE_NAME);

		FileInputStream fis = null;
		ObjectInputStream ois = null;
		
		try {
			fis = new FileInputStream(file);
			ois = new ObjectInputStream(fis);
			
			// A missing file, a read error or a wrong type all yield null.
			retVal = (ArrayList<Album>) ois.readObject();
		} 
		
		catch (Exception ignore) {}
		
		finally {
			
			try {
				
				if (ois != null) {
					ois.close();
				}
				
				if (fis != null) {
					fis.close();
				}
			} 
			catch (IOException ignore) {}
		}
		
		return retVal;
	}

	/**
	 * Find the specified album id for the current logged in Facebook account by album name
	 * @param albumName the album name
	 * @param session
	 * @return null if not found or network error etc.
	 */
	public static String findAlbumId(String albumName, Session session) {
		
		if (TextUtils.isEmpty(albumName)
				|| session == null
				|| !session.isOpened()) return null;
		
		String albumId = null;
		
        JSONObject p = new JSONObject();
    	
    	// escape the name so it stays a single quoted FQL string literal
    	String escapedName = albumName.replace("\\", "\\\\").replace("'", "\\'");
    	
    	// Backslashes are doubled before quotes are escaped. The other order would double the
    	// backslash added for each quote, so O'Brien must become O\'Brien, not O\\'Brien.
    	try {
			p.put("Albums", String.format("select object_id from album where owner = me() and name='%1$s'", escapedName));
		}
    	catch (JSONException ignore) {}
    	
    	Bundle fqlParam = new Bundle();
    	fqlParam.putString("q", p.toString());
    	
    	// perform the fql
    	Request request = new Request(session, "/fql", fqlParam, HttpMethod.GET);
    	Response response = Request.executeAndWait(request);
    	
    	if (!MediaUtils.isSuccess(response)) return albumId;
    	
    	GraphObject res = response.getGraphObject();
    	
    	JSONObject data = res != null ? res.getInnerJSONObject() : null;
    	
    	if (data != null) {
    		JSONArray set = MediaUtils.getFqlResultSet(data, "Albums");
    		
    		if (set != null && set.length() > 0) {
    			try {
    				// Only the first matching row is used when several albums share the name.
    				albumId = set.getJSONObject(0).getString("object_id");
    			} 
    			catch (JSONException ignore) {}
    		}
    	}
    	
    	return albumId;
	}
}
