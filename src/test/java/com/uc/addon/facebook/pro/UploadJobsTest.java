/*
 * Robolectric tests for choosing and creating albums in MainActivity, starting ImageUploadService
 * and checking what reaches the GraphServer, plus refusals and the Album and AlbumManager helpers.
 * The helpers act as the UI would: pickPhotos adds files to the media store and feeds their ids
 * back as the picker result, pickAlbum taps a popup row, and tapUpload clicks upload and returns
 * the service intent it started, or null when the upload was refused. Started services do not run
 * on their own, so runService creates the service and calls onStartCommand with that intent.
 * Results are read back through graph.photos() and graph.albums().
 */
package com.uc.addon.facebook.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Session;
import com.uc.addon.facebook.pro.album.AlbumManager;
import com.uc.addon.facebook.pro.c.Album;
import com.uc.addon.facebook.pro.media.AlbumLoadTask;
import com.uc.addon.facebook.pro.service.ImageUploadService;
import com.uc.addon.facebook.pro.service.QueryUpdateService;
import com.uc.addon.facebook.pro.view.SelectionDialog;

import graphstub.GraphServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UploadJobsTest extends AppSandbox {

    /**
     * Initial server data: user 100001 is the logged-in user, there are no photos, and albums is
     * the given JSON array text.
     */
    private static JSONObject seed(String albums) throws Exception {
        return new JSONObject("{me:'100001',users:[{id:'100001',name:'Alice'}],photos:[],albums:" + albums + "}");
    }

    private static String album(String id, String name, String visible, int count) {
        // The name goes through JSONObject.quote so quotes and backslashes in it reach the server
        // unchanged.
        return "{object_id:'" + id + "',owner:'100001',name:" + JSONObject.quote(name) + ",visible:'" + visible
                + "',photo_count:" + count + ",can_upload:true}";
    }

    /** Selects photos as the media picker returns them. */
    private void pickPhotos(MainActivity a, File... files) {
        long[] ids = new long[files.length];
        for (int i = 0; i < files.length; i++) {
            ids[i] = addToMediaStore(files[i]);
        }
        // Request code 1002 with "selections" is the form the media picker reply takes.
        a.onActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("selections", ids));
        idle();
    }

    /** Opens the album popup and taps the row with that name. */
    private void pickAlbum(MainActivity a, String name) {
        a.findViewById(R.id.album_layout).performClick();
        // The album popup's content view is a ListView whose adapter items are Album objects.
        ListView list = (ListView) shadowOf(app).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((Album) list.getAdapter().getItem(i)).name)) {
                // There is no break, so every row with a matching name is clicked.
                list.performItemClick(null, i, i);
            }
        }
        idle();
    }

    private Intent tapUpload(MainActivity a) {
        // Drains services started earlier so the value returned below comes only from this click;
        // the empty body is intended.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        a.findViewById(R.id.upload_button).performClick();
        idle();
        return shadowOf(app).getNextStartedService();
    }

    private void runService(Intent intent) {
        // Robolectric's startService does not run the service, so onStartCommand is called by hand
        // with start id 1.
        Robolectric.buildService(ImageUploadService.class, intent).create().get().onStartCommand(intent, 0, 1);
    }

    private static String text(MainActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // Fails with a NullPointerException when no toast has been shown.
        return ShadowToast.getTextOfLatestToast().toString();
    }

    // A row picked in the album popup wins over a pending (just created) album and the default.
    @Test
    public void chooseAlbumFromPopup() throws Exception {
        graph = GraphServer.start();
        MainActivity a = loggedInMain();
        pickPhotos(a, imageFile("a.png", 40, 30));
        assertTrue(a.useDefaultAlbum);
        // A pending album id set by hand, which the popup choice below must override.
        a.pendingAlbumId = "200002";
        pickAlbum(a, "Holidays");
        assertEquals("Holidays", text(a, R.id.album_text));
        Intent started = tapUpload(a);
        // The chosen row's id 200001 is sent, and the default-album flag is absent.
        assertEquals("200001", started.getStringExtra("album_id"));
        assertFalse(started.hasExtra("use_default_album"));
    }

    // Create an album through the dialog; empty name refused; privacy reaches the Graph.
    @Test
    public void createAlbum() throws Exception {
        graph = GraphServer.start();
        MainActivity a = loggedInMain();
        pickPhotos(a, imageFile("a.png", 40, 30));
        createAlbum(a, "", R.id.privacy_friends);
        // An empty name only shows a toast and keeps the dialog open, so it is dismissed by hand
        // before the next try.
        assertEquals("Please enter an album name", toast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        createAlbum(a, "Trip", R.id.privacy_friends);
        Dialog d = createAlbum(a, "Diary", R.id.privacy_self);
        // createAlbum clicks privacy_friends before the requested button, so this shows the
        // privacy buttons act as one choice.
        assertFalse(((CompoundButton) d.findViewById(R.id.privacy_friends)).isChecked());
        assertFalse(d.isShowing());
        // Two default albums plus Trip and Diary give 4; pendingAlbumId becomes null once the
        // reloaded list contains the new album.
        waitFor(() -> a.albums.size() == 4 && a.pendingAlbumId == null);
        assertEquals("Diary", text(a, R.id.album_text));
        assertEquals("Diary", a.albums.get(a.selectedAlbumIndex).name);
        for (JSONObject album : graph.albums()) {
            // The default albums have ids starting with 2, so only the two created albums are
            // checked: Trip is friends, Diary is self.
            if (!album.getString("object_id").startsWith("2")) {
                assertEquals(album.getString("name").equals("Trip") ? "friends" : "self", album.getString("visible"));
            }
        }
        // A new start preselects the last-used album (Diary); an album created then stays selected and gets the upload.
        MainActivity b = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A second MainActivity starts fresh and must finish loading albums before photos are
        // picked.
        waitFor(() -> b.albums != null);
        pickPhotos(b, imageFile("b.png", 40, 30));
        createAlbum(b, "Notes", R.id.privacy_self);
        waitFor(() -> b.albums.size() == 5 && b.pendingAlbumId == null);
        assertEquals("Notes", text(b, R.id.album_text));
        // Notes is the fifth album on the server, and the upload intent carries its id.
        assertEquals(graph.albums().get(4).getString("object_id"), tapUpload(b).getStringExtra("album_id"));
    }

    private static Dialog createAlbum(MainActivity a, String name, int privacy) {
        // Waits until an earlier create has finished and no album load is running, so the click
        // below opens a fresh dialog.
        if (a.pendingAlbumId != null || a.progressDialog != null) {
            waitFor(() -> a.pendingAlbumId == null && !a.progressDialog.isShowing() && !AlbumLoadTask.isLoading());
        }
        a.findViewById(R.id.btn_add_album).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.create_album_dlg_name_edit)).setText(name);
        // Friends is clicked first so the requested button is always the last click, even when it
        // is friends itself.
        d.findViewById(R.id.privacy_friends).performClick();
        d.findViewById(privacy).performClick();
        d.findViewById(R.id.dialog_positive_button).performClick();
        idle();
        return d;
    }

    // Upload two photos to the chosen album; the big one arrives resized; notices; exit dialog.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void uploadToChosenAlbum() throws Exception {
        graph = GraphServer.start();
        // Stored before login so that Holidays (200001) is preselected from the last-used album
        // preference.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("last_user_selected_album_id", "200001").commit();
        MainActivity a = loggedInMain();
        File big = imageFile("big.png", 2000, 1000);
        // 2000x1000 is expected back as 960x480: scaled by 0.48 so the longer side is 960 and the
        // 2:1 ratio is kept; 100x80 stays as it is.
        pickPhotos(a, big, imageFile("small.png", 100, 80));
        assertEquals("Holidays", text(a, R.id.album_text));
        Intent started = tapUpload(a);
        assertEquals(ImageUploadService.class.getName(), started.getComponent().getClassName());
        assertEquals("200001", started.getStringExtra("album_id"));
        SelectionDialog dialog = (SelectionDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        runService(started);
        // Notification 1 is the upload progress; notification 2, checked below, is the completion
        // notice.
        Notification progress = shadowOf(nm).getNotification(1);
        assertEquals("Uploading photos", progress.extras.getString(Notification.EXTRA_TITLE));
        // The upload continues after onStartCommand returns, so the test waits on
        // ImageUploadService.isUploading.
        waitFor(() -> !ImageUploadService.isUploading());
        List<JSONObject> photos = graph.photos();
        assertEquals(2, photos.size());
        JSONObject first = photos.get(0);
        assertEquals("200001", first.getString("album"));
        assertEquals(960, first.getInt("width"));
        assertEquals(480, first.getInt("height"));
        assertEquals(100, photos.get(1).getInt("width"));
        assertEquals(2, graph.albums().get(0).getInt("photo_count"));
        // Once the upload ends the progress notification is removed.
        assertNull(shadowOf(nm).getNotification(1));
        Notification done = shadowOf(nm).getNotification(2);
        assertEquals("2 photos uploaded to Facebook", done.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        assertEquals(QueryUpdateService.class.getName(), tap.getComponent().getClassName());
        assertEquals("com.uc.addon.facebook.pro.VIEW_FACEBOOK", tap.getAction());

        // Drains started activities so the next one read is the one opened by the dialog's
        // positive button.
        while (shadowOf(app).getNextStartedActivity() != null) {
        }
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        // The browser URL travels in the "openurl" extra, and MainActivity finishes as well.
        assertEquals("https://m.facebook.com", shadowOf(app).getNextStartedActivity().getStringExtra("openurl"));
        assertTrue(a.isFinishing());
    }

    // Refusals: no photo, no network, no album chosen, album full (boundary at 200).
    @Test
    public void uploadRefusals() throws Exception {
        // Holidays starts with 199 photos, just below the 200 limit.
        graph = GraphServer.start(seed("[" + album("200001", "Holidays", "friends", 199) + "]"));
        MainActivity a = loggedInMain();
        assertNull(tapUpload(a));
        assertEquals("Please select photos first", toast());
        pickPhotos(a, imageFile("a.png", 40, 30), imageFile("b.png", 40, 30));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // A null active network reads as offline; the saved info is restored two lines below.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(tapUpload(a));
        assertEquals("No network, please check your connection", toast());
        shadowOf(cm).setActiveNetworkInfo(network);
        // Once the network is back and no album has been chosen, the upload goes to the default
        // album.
        assertTrue(tapUpload(a).getBooleanExtra("use_default_album", false));
        // After that one default upload, a further tap without an explicit album choice is
        // refused.
        assertNull(tapUpload(a));
        assertEquals("Please select an album first", toast());
        pickAlbum(a, "Holidays");
        // 199 + 2 = 201 is over 200 and refused; after removing one photo, 199 + 1 = 200 is
        // accepted, so exactly 200 fits.
        assertNull(tapUpload(a));
        assertEquals("The album has no room for these photos", toast());
        a.selectedPhotos.remove(1);
        assertEquals("200001", tapUpload(a).getStringExtra("album_id"));
    }

    // With no "Mobile Uploads" album, the upload creates it and fills it.
    @Test
    public void uploadToNewDefaultAlbum() throws Exception {
        graph = GraphServer.start();
        MainActivity a = loggedInMain();
        pickPhotos(a, imageFile("a.png", 40, 30));
        // With no album of that name on the server, the label still shows "Mobile Uploads".
        assertEquals("Mobile Uploads", text(a, R.id.album_text));
        runService(tapUpload(a));
        waitFor(() -> !ImageUploadService.isUploading());
        // Index 2 follows the two default albums, so this is the album the upload created, public
        // and holding the one photo.
        JSONObject created = graph.albums().get(2);
        assertEquals("Mobile Uploads", created.getString("name"));
        assertEquals("everyone", created.getString("visible"));
        assertEquals(1, created.getInt("photo_count"));
        assertEquals(created.getString("object_id"), graph.photos().get(0).getString("album"));
        // The created album's id is also stored as the last used album.
        assertEquals(created.getString("object_id"), PreferenceManager.getDefaultSharedPreferences(app)
                .getString(AlbumManager.PREF_LAST_USER_SELECTED_ALBUM_ID, null));
    }

    // Rules: findAlbumId escapes ' and \ (no near-miss); fromJsonArray maps visibility and rejects missing keys.
    @Test
    public void albumNameEscapingAndVisibility() throws Exception {
        // The Java literal holds one backslash, so the near-miss album below differs only by that
        // backslash and must not match.
        String name = "It's C:\\new";
        graph = GraphServer.start(seed("[" + album("300001", "It's C:new", "friends", 0) + ","
                + album("300002", name, "friends", 0) + "]"));
        loggedInMain();
        assertEquals("300002", AlbumManager.findAlbumId(name, Session.getActiveSession()));
        assertEquals("300001", AlbumManager.findAlbumId("It's C:new", Session.getActiveSession()));

        JSONArray rows = new JSONArray("[" + album("1", "a", "everyone", 0) + "," + album("2", "b", "friends", 0) + ","
                + album("3", "c", "custom", 0) + "]");
        ArrayList<Album> albums = Album.fromJsonArray(rows);
        assertEquals("everyone", albums.get(0).visibility);
        assertEquals("friends", albums.get(1).visibility);
        // Any visibility other than everyone or friends, here custom, is mapped to self.
        assertEquals("self", albums.get(2).visibility);
        rows.getJSONObject(1).remove("can_upload");
        // A row without can_upload makes the whole conversion throw; the row is not skipped.
        assertThrows(JSONException.class, () -> Album.fromJsonArray(rows));
    }
}
