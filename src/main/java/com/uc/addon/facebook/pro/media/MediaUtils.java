/*
 * Static helpers that resolve and validate local image files, pack image lists into string maps
 * and back, run an FQL name lookup through the Facebook SDK, download a URL to a file, and open
 * URLs in a browser. The only shared state is the reflected executeOnExecutor method, looked up
 * once when the class loads. Most lookups swallow exceptions and report failure as null, 0, false
 * or an empty result. buildUploadParams and parseUploadParams agree on one key scheme, so a map
 * built by the first can be read back by the second. getUserName relies on isSuccess and
 * getFqlResultSet to check and unpack its response.
 */
package com.uc.addon.facebook.pro.media;

import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphObject;
import com.uc.addon.facebook.pro.c.ImageKey;
import com.uc.addon.facebook.pro.extensions.ExtensionShowMainActivity;
import com.uc.addon.sdk.remote.Browser;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediaUtils {

    public final static String ASCII_MAX = String.valueOf(127);

    /**
     * Stays null when AsyncTask has no two-argument executeOnExecutor, which is the case on
     * platform levels before it was added, so a caller must check for null before invoking it
     * reflectively.
     */
    public static Method executeOnExecutorMethod = null;
    // Enumerate methods in AsyncTask to find out executeOnExecutor.
    static {
        Method[] possibleMethods = AsyncTask.class.getMethods();
        if (possibleMethods != null) {
            for (Method m : possibleMethods) {
                if ("executeOnExecutor".equals(m.getName())) {
                    Class[] types = m.getParameterTypes();
                    // The match needs an Executor first and an array second, which is the compiled
                    // form of the varargs signature executeOnExecutor(Executor, Params...).
                    if (types != null && types.length == 2) {
                        Class paramType0 = types[0];
                        Class paramType1 = types[1];
                        if (paramType0 == Executor.class
                                && paramType1.isArray()) {
                            executeOnExecutorMethod = m;
                            break;
                        }
                    }

                }
            }
        }
    }

    /**
     * @param noCheck
     *            when noCheck is false, we check whether the file is an image
     *            by using BitmapFactory.Options,
     *            only valid if uri.getScheme() == "file"
     * @return file path or null.
     */
    public static String getFilePath(ContentResolver resolver, Uri uri, boolean noCheck) {
        String ret = null;
        if (uri != null) {
            String scheme = uri.getScheme();
            // For content URIs the file path is read from the MediaStore DATA column; a null
            // cursor, a missing column or an empty result throws inside the try and leaves ret
            // null.
            if ("content".equals(scheme)) {
                String[] filePathColumn = { MediaStore.Images.Media.DATA };
                Cursor cursor = null;
                try {
                    cursor = resolver.query(uri, filePathColumn, null, null, null);
                    int nIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    cursor.moveToFirst();
                    ret = cursor.getString(nIndex);
                } catch (Exception e) {

                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }

            } else if ("file".equals(scheme)) {
                ret = uri.getPath();
                // The do/while(false) only gives a block that break can leave; decoding bounds
                // alone reads the header without allocating pixels, and a null outMimeType means
                // the file could not be decoded as an image, so the path is dropped.
                if (!noCheck) { // check whether it's a image
                    do {
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(ret, options);
                        if (options.outMimeType != null) { // it's a image
                            break;
                        } else {
                            ret = null;
                        }
                    } while (false);
                }
            }
        }

        return ret;
    }

    /**
     * @return image path or null.
     */
    public static String getImagePathById(ContentResolver resolver, long id) {
        String ret = null;
        String[] filePathColumn = { MediaStore.Images.Media.DATA };
        Cursor cursor = null;
        try {
            // The id is a long, so concatenating it into the selection keeps the clause numeric;
            // when no row matches, reading from the empty cursor throws and null is returned.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, MediaStore.Images.Media._ID + " = " + id, null, null);
            int nIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            ret = cursor.getString(nIndex);
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }

    /**
     * @return image id or 0.
     */
    public static long getImageIdByPath(ContentResolver resolver, String path) {
        long ret = 0;
        String[] filePathColumn = { MediaStore.Images.Media._ID };
        Cursor cursor = null;
        try {
            // The path is bound through the ? placeholder rather than concatenated, and 0 is
            // returned when nothing matches or the query fails.
            cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, filePathColumn, MediaStore.Images.Media.DATA + " = ?", new String[] { path }, null);
            int nIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            cursor.moveToFirst();
            ret = cursor.getLong(nIndex);
        } catch (Exception e) {

        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return ret;
    }


    /**
     * Expects a multiquery response shaped like {"data":[{"name":"q1","fql_result_set":[...]}]}
     * and returns the result set of the first entry whose name matches; an empty queryName, no
     * match, a missing key or a null jsonObj all yield null.
     */
    public static JSONArray getFqlResultSet(JSONObject jsonObj, String queryName) {
        JSONArray arr = null;
        if (!TextUtils.isEmpty(queryName)) {
            try {
                JSONArray data = jsonObj.getJSONArray("data");
                if (data != null && data.length() > 0) {
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject dataItem = data.getJSONObject(i);
                        if (dataItem != null) {
                            if (queryName.equals(dataItem.getString("name"))) {
                                arr = dataItem.getJSONArray("fql_result_set");
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }
        return arr;
    }

    /**
     * True only for a non-null response that carries no error; a response without a graph object
     * still counts as success here.
     */
    public static boolean isSuccess(Response response) {
        boolean ret = false;
        if (response != null) {
            if (response.getError() != null) {
            } else {
                ret = true;
            }
        }

        return ret;
    }

    /**
     * For two keys the map gets image_file_count "2", image_id0, image_files0, image_id1 and
     * image_files1, plus the flags and any non-empty album id and description. A null or empty
     * list gives an empty map with no count key.
     */
    public static Map<String, String> buildUploadParams(ArrayList<ImageKey> keyList, String albumId, boolean useDefaultAlbum, boolean isUploading, String message) {
        Map<String, String> params = new HashMap<String, String>();
        if (keyList != null && keyList.size() > 0) {
            int count = keyList.size();
            // count
            params.put("image_file_count", String.valueOf(count));
            params.put("is_uploading", String.valueOf(isUploading));
            params.put("use_default_album", String.valueOf(useDefaultAlbum));
            if (!TextUtils.isEmpty(albumId)) {
                params.put("album_id", albumId);
            }
            if (!TextUtils.isEmpty(message)) {
                params.put("description", message);
            }

            // key-value
            for (int i = 0; i < count; i++) {
                String key_id = "image_id" + String.valueOf(i);
                String key_path = "image_files" + String.valueOf(i);

                String id = String.valueOf(keyList.get(i).imageId);
                String path = keyList.get(i).imagePath;

                params.put(key_id, id);
                params.put(key_path, path);
            }
        }

        return params;
    }

    /**
     * Reverses buildUploadParams; a missing or non-numeric image_file_count makes Integer.parseInt
     * throw NumberFormatException, which returns an empty list.
     */
    public static ArrayList<ImageKey> parseUploadParams(Map<String, String> params) {
        ArrayList<ImageKey> keyList = new ArrayList<ImageKey>();
        do {
            if (params == null) {
                break;
            }

            long count = 0;
            try {
                count = Integer.parseInt(params.get("image_file_count"));
            } catch (NumberFormatException e) {
                break;
            }

            for (int i = 0; i < count; i++) {
                String key_id = "image_id" + String.valueOf(i);
                String key_path = "image_files" + String.valueOf(i);

                String id = params.get(key_id);
                String path = params.get(key_path);

                // A break here leaves only this inner block, so an entry with an empty id or path,
                // a file that no longer exists, or an id that isn't a long is skipped and the loop
                // moves on to the next index.
                do {
                    if (!TextUtils.isEmpty(id)
                            && !TextUtils.isEmpty(path)
                            && new File(path).exists()) {
                        try {
                            long l_id = Long.parseLong(id);
                            ImageKey imgKey = new ImageKey(l_id, path);
                            keyList.add(imgKey);
                        } catch (NumberFormatException e) {
                            break;
                        }

                    }
                } while (false);
            }

        } while (false);
        return keyList;
    }

    /**
     * Uses the shared Browser when one is set and the url is non-empty; otherwise it sends the
     * invoke intent instead. Only a thrown exception from startActivity turns the result to false.
     */
    public static boolean openUrlInBrowser(Context context, String url) {
        boolean ret = false;
        Browser browser = ExtensionShowMainActivity.getSharedBrowser();
        if (null == browser || TextUtils.isEmpty(url)) {
            try {
                ret = true;
                Intent intent = new Intent();
                intent.setAction("com.UCMobile.intent.action.INVOKE");
                intent.putExtra("tp", "UCM_OPENURL");
                intent.putExtra("openurl", url);
                // FLAG_ACTIVITY_NEW_TASK is required when the context is not an Activity, since
                // starting an activity from such a context otherwise throws.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } catch (Exception e) {
                ret = false;
            }
        } else {
            ret = true;
            browser.runBrowser(url, "UCM_NO_NEED_BACK");
        }
        return ret;
    }

    /**
     * Writes the body into a file named _tmp in the target's directory and renames it onto the
     * target only after the whole stream is read, so the result is the rename's outcome.
     */
    public static boolean downloadFile(String url, File targetFile) {
        InputStream in = null;
        FileOutputStream fos = null;
        HttpURLConnection urlcon = null;
        boolean ret = false;
        try {
            // A target without a parent makes this constructor throw, which is caught and returns
            // false.
            File dir = new File(targetFile.getParent());
            File tempFile = new File(dir, "_tmp");

            URL urld = new URL(url);
            urlcon = (HttpURLConnection) urld.openConnection();
            urlcon.setReadTimeout(30000);
            urlcon.setConnectTimeout(30000);
            urlcon.setRequestMethod("GET");
            urlcon.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 6.1)");
            urlcon.setRequestProperty("Content-Type", "application/octet-stream");
            urlcon.connect();
            int responseCode = urlcon.getResponseCode();
            // Returning here still runs the finally block, so the connection is disconnected on
            // non-200 responses.
            if (responseCode != 200) {
                return false;
            }
            in = urlcon.getInputStream();
            fos = new FileOutputStream(tempFile);
            byte[] buf = new byte[10240];
            int len = 0;
            // read returns -1 at end of stream, which ends the loop; each chunk is at most 10240
            // bytes.
            while ( (len = in.read(buf, 0, buf.length)) >= 0) {
                fos.write(buf, 0, len);
            }
            ret = tempFile.renameTo(targetFile);
        } catch (Exception ex) {
            ret = false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ioe) {
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ioe) {
                }
            }
            if (urlcon != null) {
                urlcon.disconnect();
            }
        }
        return ret;
    }

    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isNetworkAvailable(Context context) {
        boolean ret = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network getActiveNetworkInfo returns null, which is reported as
        // unavailable.
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null) {
            ret = info.isAvailable();
        }
        return ret;
    }

    /**
     * Blocks on the network through executeAndWait, so it must not run on the main thread; an
     * empty uid or a session that is not open returns null without any request.
     */
    public static String getUserName(Session session, String uid) {
        String ret = null;
        do {
            if (TextUtils.isEmpty(uid)) {
                break;
            }
            if (session == null || !session.isOpened()) {
                break;
            }
            JSONObject requestJson = new JSONObject();
            try {
                String format = String.format("select name from user where uid = %1$s", uid);
                requestJson.put("query_name_by_uid", format);
            } catch (JSONException e) {
            }
            final Bundle params = new Bundle();
            // The FQL multiquery form takes a JSON object of name-to-query pairs in the q
            // parameter; the same name, query_name_by_uid, is used below to pick the result set
            // out of the response.
            params.putString("q", requestJson.toString());
            Request request = new Request(session, "/fql", params, HttpMethod.GET);
            Response response = Request.executeAndWait(request);

            if (!isSuccess(response)) {
                break;
            }

            GraphObject graph = response.getGraphObject();
            JSONObject jsonObj = null;
            if (graph != null) {
                jsonObj = graph.getInnerJSONObject();
            }

            if (jsonObj != null) {
                JSONArray queryResult = MediaUtils.getFqlResultSet(jsonObj, "query_name_by_uid");
                if (queryResult != null && queryResult.length() > 0) {
                    try {
                        // Only the first row is read, since a uid selects at most one user.
                        ret = queryResult.getJSONObject(0).getString("name");
                    } catch (JSONException e) {
                    }
                }
            }
        } while (false);

        return ret;
    }

    /**
     * Drops null keys, keys with an empty path, and keys whose file fails isValidImageFile.
     */
    public static void removeInvalidImages(ArrayList<ImageKey> keyList) {
        if (keyList != null && keyList.size() > 0) {
            ArrayList<ImageKey> removeList = new ArrayList<ImageKey>();
            for (ImageKey key : keyList) {
                do {
                    if (key == null || TextUtils.isEmpty(key.imagePath)) {
                        removeList.add(key);
                        break;
                    }
                    if (!isValidImageFile(key.imagePath)) {
                        removeList.add(key);
                        break;
                    }
                } while (false);
            }
            // Removing after the loop instead of during it avoids the
            // ConcurrentModificationException that modifying a list inside its for-each iteration
            // would raise.
            keyList.removeAll(removeList);
        }
    }

    // Removes null entries and entries that already have a non-zero id.
    public static void removeImagesWithId(ArrayList<ImageKey> keyList) {
        if (keyList != null && keyList.size() > 0) {
            ArrayList<ImageKey> removeList = new ArrayList<ImageKey>();
            for (ImageKey key : keyList) {
                if (key == null) {
                    removeList.add(key);
                } else {
                    // Zero is also what getImageIdByPath returns when a lookup fails.
                    if (key.imageId != 0) {
                        removeList.add(key);
                    }
                }
            }
            keyList.removeAll(removeList);
        }
    }

    public static boolean isValidImageFile(String path) {
        boolean ret = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists()) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                // decodeFile leaves outWidth at -1 when the file cannot be decoded, so only a
                // readable image header passes; this test uses width where getFilePath uses the
                // MIME type.
                if (options.outWidth != -1) {
                    //is valid image file
                    ret = true;
                }
            }
        }

        return ret;
    }

    public static boolean isBrowserInstalled(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.UCMobile.intent.action.INVOKE");
        PackageManager pm = context.getPackageManager();
        // MATCH_DEFAULT_ONLY limits the match to activities that accept the default category, the
        // same ones an implicit startActivity of this action could reach.
        ResolveInfo ri = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        return ri != null;
    }

    /**
     * Lets the system choose any handler for ACTION_VIEW on the parsed URI; only
     * ActivityNotFoundException is caught, which gives false when nothing can open the URL.
     */
    public static boolean openInBrowserView(Context context, String url) {
        boolean ret = false;
        do {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ret = true;
            } catch (ActivityNotFoundException e) {
            }
        } while (false);
        return ret;
    }

}
