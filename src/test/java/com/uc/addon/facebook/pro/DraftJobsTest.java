/*
 * Exercises the upload draft: how ImageUploadService saves failed photos as a draft with a retry
 * notice, how the notice's tap intent or a RETRY action uploads the draft, how MainActivity offers
 * a saved selection back on the next start, and how back discards it. Helpers build ImageKeys
 * backed by real files, start the service through Robolectric, drive the photo picker result, and
 * find posted notifications by text. The last two tests pin the MediaUtils parameter format and
 * the cases where a retry does nothing.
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
import android.os.Bundle;
import android.widget.TextView;

import com.uc.addon.facebook.pro.c.ImageKey;
import com.uc.addon.facebook.pro.media.DraftStore;
import com.uc.addon.facebook.pro.media.MediaUtils;
import com.uc.addon.facebook.pro.service.ImageUploadService;
import com.uc.addon.multilang.LanguageManager;

import graphstub.GraphServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

public class DraftJobsTest extends AppSandbox {
    /**
     * Intent action carried by the failure notice's tap intent and used to start a retry directly.
     */
    private static final String RETRY = "com.uc.addon.facebook.pro.UPLOAD_FAILED_MESSAGE";

    private static String s(String key) {
        return LanguageManager.getInstance().getString(key);
    }

    /**
     * Fills the localized failure template with the count, e.g. failed(2) for a two-photo batch.
     */
    private static String failed(int count) {
        return String.format(s("upload_failed_please_retry"), count);
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * A 40x30 image added to the media store, keyed by both its store id and its path.
     */
    private ImageKey key(String name) throws Exception {
        File file = imageFile(name, 40, 30);
        return new ImageKey(addToMediaStore(file), file.getPath());
    }

    private static ArrayList<ImageKey> list(ImageKey... keys) {
        return new ArrayList<ImageKey>(Arrays.asList(keys));
    }

    /**
     * Matches on the notification's EXTRA_TEXT; null when no posted notification has that text.
     */
    private Notification notice(String text) {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification n : shadowOf(nm).getAllNotifications()) {
            if (text.equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return n;
            }
        }
        return null;
    }

    private ImageUploadService startService(Intent intent) {
        // create then startCommand runs onCreate and onStartCommand with flags 0 and start id 1,
        // as the system would.
        return Robolectric.buildService(ImageUploadService.class, intent).create().startCommand(0, 1).get();
    }

    /**
     * Starts an upload of the given photos to albumId with the description "hi".
     */
    private ImageUploadService upload(String albumId, ImageKey... keys) {
        return startService(new Intent(app, ImageUploadService.class).putExtra("album_id", albumId)
                .putExtra("image_files", list(keys)).putExtra("description", "hi"));
    }

    /** Picks photos through the gallery button and the picker's result. */
    private static void select(MainActivity activity, ImageKey... keys) {
        long[] ids = new long[keys.length];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = keys[i].imageId;
        }
        activity.galleryButton.performClick();
        // The picker itself is not run; the result is delivered straight back to the activity as
        // the picker would send it.
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("selections", ids));
        idle();
    }

    /** A missing album leaves the failure notice (tap = retry) and a retry draft of the batch. */
    @Test
    public void missingAlbumLeavesNoticeAndRetryDraft() throws Exception {
        graph = GraphServer.start();
        loggedInMain();
        ImageKey a = key("a.png"), b = key("b.png");
        // An upload to album 299999 is expected to fail for both photos.
        upload("299999", a, b);
        waitFor(() -> !ImageUploadService.isUploading());
        Notification n = notice(failed(2));
        assertNotNull(n);
        // The saved intent behind the notice's content intent is what a tap would start.
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ImageUploadService.class.getName(), tap.getComponent().getClassName());
        assertEquals(RETRY, tap.getAction());
        Map<String, String> draft = DraftStore.getInstance(app).loadDraft();
        // is_uploading "true" marks the draft as left by an upload, which is what a retry
        // requires.
        assertEquals("true", draft.get("is_uploading"));
        assertEquals(list(a, b), MediaUtils.parseUploadParams(draft));
        // Nothing reached the server, so the failure left every photo in the draft.
        assertTrue(graph.photos().isEmpty());
    }

    /** A failed photo is kept as the draft, and tapping the notice uploads it once it is back. */
    @Test
    public void failedPhotoIsRetriedFromNotice() throws Exception {
        graph = GraphServer.start();
        loggedInMain();
        ImageKey a = key("a.png"), b = key("b.png");
        // Deleting b's file makes its upload fail while a still goes through.
        assertTrue(new File(b.imagePath).delete());
        upload("200001", a, b);
        waitFor(() -> !ImageUploadService.isUploading());
        assertEquals(1, graph.photos().size());
        Notification n = notice(failed(1));
        assertNotNull(n);
        Map<String, String> draft = DraftStore.getInstance(app).loadDraft();
        // Only the failed photo is kept, stored under image_files0 with image_file_count 1.
        assertEquals("1", draft.get("image_file_count"));
        assertEquals(b.imagePath, draft.get("image_files0"));
        // Recreating the file at the same path makes the retry able to read it.
        imageFile("b.png", 40, 30);
        startService(shadowOf(n.contentIntent).getSavedIntent());
        waitFor(() -> !ImageUploadService.isUploading());
        // Two photos in total: the earlier one plus the retried one, both with the draft's album
        // and description.
        assertEquals(2, graph.photos().size());
        for (JSONObject photo : graph.photos()) {
            assertEquals("200001", photo.getString("album"));
            assertEquals("hi", photo.getString("message"));
        }
        assertFalse(DraftStore.getInstance(app).hasDraft());
        // A successful retry removes the failure notice and posts a success notice counting one
        // photo.
        assertNull(notice(failed(1)));
        assertNotNull(notice(String.format(s("upload_success"), 1)));

        // A draft for the default album, which had no id yet, is retried into that album.
        DraftStore.getInstance(app).saveDraft(MediaUtils.buildUploadParams(list(a), null, true, true, null));
        startService(new Intent(app, ImageUploadService.class).setAction(RETRY));
        waitFor(() -> !ImageUploadService.isUploading());
        assertEquals(3, graph.photos().size());
        // The retry creates a new album named from app_album_name, the third in the server's list,
        // and the photo lands in it.
        assertEquals(s("app_album_name"), graph.albums().get(2).getString("name"));
        assertEquals(graph.albums().get(2).getString("object_id"), graph.photos().get(2).getString("album"));
    }

    /** A saved selection returns with the discard dialog (yes drops, no keeps); an interrupted upload shows the retry tip. */
    @Test
    public void draftComesBackOnNextStart() throws Exception {
        graph = GraphServer.start();
        loggedInMain();
        ImageKey a = key("a.png"), b = key("b.png");
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        select(first.get(), a, b);
        Bundle state = new Bundle();
        // Saving instance state is what stores the selection as a draft here.
        first.saveInstanceState(state);
        MainActivity second = Robolectric.buildActivity(MainActivity.class).setup(state).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The new activity opens with the discard question while already showing the restored
        // selection.
        assertTrue(dialog.isShowing());
        assertEquals(s("draft"), text(dialog, R.id.dialog_title));
        assertEquals(s("ensure_discard_draft"), text(dialog, R.id.dialog_message));
        assertEquals(s("dlg_yes"), text(dialog, R.id.dialog_positive_button));
        assertEquals(list(a, b), second.selectedPhotos);
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        // Yes empties the selection and disables the upload button.
        assertTrue(second.selectedPhotos.isEmpty());
        assertFalse(second.uploadButton.isEnabled());

        // Saving again re-stores the draft that yes dropped.
        first.saveInstanceState(new Bundle());
        // No saved Bundle is passed, so the selection offered here must come from the stored
        // draft.
        MainActivity third = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative_button).performClick();
        assertEquals(list(a, b), third.selectedPhotos);
        assertTrue(third.uploadButton.isEnabled());

        // A draft marked as uploading, as an interrupted upload leaves it.
        DraftStore.getInstance(app).saveDraft(MediaUtils.buildUploadParams(list(a, b), "200001", false, true, null));
        Dialog before = ShadowDialog.getLatestDialog();
        MainActivity fourth = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The same latest dialog means no discard dialog was opened; the failure tip is shown
        // instead, counting the draft's two photos.
        assertSame(before, ShadowDialog.getLatestDialog());
        assertTrue(shown(fourth.uploadFailedTip));
        assertEquals(failed(2), ((TextView) fourth.findViewById(R.id.uploading_failed_tip_text)).getText().toString());
        assertEquals(list(a, b), fourth.selectedPhotos);
    }

    /** Back with photos asks to abort, yes drops the drafts and closes; back with none just closes. */
    @Test
    public void backAsksBeforeDiscardingPhotos() throws Exception {
        graph = GraphServer.start();
        MainActivity empty = loggedInMain();
        // With no photos selected, back finishes at once without asking.
        empty.onBackPressed();
        assertTrue(empty.isFinishing());

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        select(main, key("a.png"));
        // Saving state first gives the draft that the positive answer must then clear.
        controller.saveInstanceState(new Bundle());
        main.onBackPressed();
        // With a photo selected, back only opens the dialog and does not finish yet.
        assertFalse(main.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(s("cancel"), text(dialog, R.id.dialog_title));
        assertEquals(s("are_you_sure_to_abort_upload"), text(dialog, R.id.dialog_message));
        dialog.findViewById(R.id.dialog_positive_button).performClick();
        assertTrue(main.isFinishing());
        assertFalse(DraftStore.getInstance(app).hasDraft());
    }

    /** Rule: upload params round trip (equal keys hash alike); bad ids, deleted files and a missing count are dropped. */
    @Test
    public void uploadParamsRoundTrip() throws Exception {
        ImageKey a = key("a.png"), b = key("b.png"), c = key("c.png");
        Map<String, String> params = MediaUtils.buildUploadParams(list(a, b, c), "200001", false, true, "hi");
        // Parsing gives back the same keys in the same order.
        assertEquals(list(a, b, c), MediaUtils.parseUploadParams(params));
        // The set comparison only passes if equal keys also hash alike.
        assertEquals(new HashSet<ImageKey>(list(a, b, c)), new HashSet<ImageKey>(MediaUtils.parseUploadParams(params)));
        // A non-numeric id drops a, and deleting c's file drops c, leaving only b.
        params.put("image_id0", "x");
        assertTrue(new File(c.imagePath).delete());
        assertEquals(list(b), MediaUtils.parseUploadParams(params));
        params.remove("image_file_count");
        // Without image_file_count nothing is parsed, even though the per-photo entries remain.
        assertTrue(MediaUtils.parseUploadParams(params).isEmpty());
        // An empty photo list builds an empty map, with no album or description entries either.
        assertTrue(MediaUtils.buildUploadParams(list(), "200001", false, true, "hi").isEmpty());
    }

    /** Rule: a retry with no draft, a draft not saved by an upload, or no album id stops without uploading. */
    @Test
    public void retryWithoutUsableDraftStops() throws Exception {
        ImageKey a = key("a.png");
        Intent retry = new Intent(app, ImageUploadService.class).setAction(RETRY);
        // Three cases: no draft at all, a draft whose fourth flag is false, and a draft with no
        // album id.
        for (Map<String, String> draft : Arrays.asList(null,
                MediaUtils.buildUploadParams(list(a), "200001", false, false, null),
                MediaUtils.buildUploadParams(list(a), null, false, true, null))) {
            if (draft == null) {
                DraftStore.getInstance(app).clearDraft();
            } else {
                DraftStore.getInstance(app).saveDraft(draft);
            }
            ImageUploadService service = startService(retry);
            // In each case the service stops itself without uploading and posts no notice with the
            // text "1/1".
            assertFalse(ImageUploadService.isUploading());
            assertTrue(shadowOf(service).isStoppedBySelf());
            assertNull(notice("1/1"));
        }
    }
}
