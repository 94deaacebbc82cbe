/*
 * Covers how photos enter and leave MainActivity's selection: through MediaPickerActivity with its
 * 30-photo cap, through ACTION_SEND and ACTION_SEND_MULTIPLE shares, and through a grid tile's
 * cross button. The grid holds the photos plus an add tile while fewer than 30 are chosen. The
 * last test checks the MediaUtils filters that clean a selection list.
 */
package com.uc.addon.facebook.pro;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;

import com.uc.addon.facebook.pro.activity.MediaPickerActivity;
import com.uc.addon.facebook.pro.c.ImageKey;
import com.uc.addon.facebook.pro.media.MediaUtils;

import graphstub.GraphServer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

public class PhotoJobsTest extends AppSandbox {
    /**
     * Makes count 40x40 images named p0.png, p1.png and so on, added to the media store; ids come
     * back in creation order.
     */
    private long[] images(int count) throws Exception {
        long[] ids = new long[count];
        for (int i = 0; i < count; i++) {
            ids[i] = addToMediaStore(imageFile("p" + i + ".png", 40, 40));
        }
        return ids;
    }

    /**
     * The check box inside the grid child at that index; only children that are laid out exist.
     */
    private static CheckBox box(GridView grid, int child) {
        return grid.getChildAt(child).findViewById(R.id.check_icon);
    }

    // Gallery button -> picker; tick up to 30 (31st refused); done hands the ids to the main grid.
    @Test
    @Config(qualifiers = "w360dp-h1400dp")
    public void pickPhotos() throws Exception {
        graph = GraphServer.start();
        MainActivity main = loggedInMain();
        images(31);
        main.galleryButton.performClick();
        IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        // The picker is started with request code 1002, the code passed back to onActivityResult
        // below.
        assertEquals(1002, sent.requestCode);
        assertEquals(MediaPickerActivity.class.getName(), sent.intent.getComponent().getClassName());
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class, sent.intent).setup().get();
        GridView grid = picker.findViewById(R.id.media_grid);
        Button done = picker.findViewById(R.id.done_button);
        assertEquals("Done (0)", done.getText().toString());
        // The picker fills its grid asynchronously, so clicks wait until all 31 tiles exist.
        waitFor(() -> grid.getChildCount() == 31);
        for (int i = 0; i < 31; i++) {
            box(grid, i).performClick();
        }
        assertEquals("You can select at most 30 photos", ShadowToast.getTextOfLatestToast());
        // The 31st tick is refused with a toast and stays unchecked, while the 30th stays checked.
        assertFalse(box(grid, 30).isChecked());
        assertTrue(box(grid, 29).isChecked());
        assertEquals("Done (30)", done.getText().toString());
        done.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        long[] ids = result.getLongArrayExtra("selections");
        assertEquals(30, ids.length);
        // The picker's result is handed to the main activity by hand, with the same request code
        // it used.
        main.onActivityResult(1002, Activity.RESULT_OK, result);
        assertEquals(30, main.photoAdapter.getCount());
        // The selection keeps the picker's id order, first and last included.
        assertEquals(ids[0], main.selectedPhotos.get(0).imageId);
        assertEquals(ids[29], main.selectedPhotos.get(29).imageId);
    }

    // ACTION_SEND / ACTION_SEND_MULTIPLE of content:// and file:// images fill the selection.
    @Test
    public void shareIn() throws Exception {
        graph = GraphServer.start();
        loggedInMain();
        File a = imageFile("a.png", 40, 40), b = imageFile("b.png", 40, 40), c = imageFile("c.png", 40, 40);
        long ia = addToMediaStore(a), ib = addToMediaStore(b);
        Uri base = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        Intent send = new Intent(Intent.ACTION_SEND).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(base, ia));
        MainActivity one = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        assertEquals(List.of(new ImageKey(ia, a.getPath())), one.selectedPhotos);
        Intent multi = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/*").putParcelableArrayListExtra(
                Intent.EXTRA_STREAM, new ArrayList<>(List.of(ContentUris.withAppendedId(base, ib), Uri.fromFile(c))));
        MainActivity two = Robolectric.buildActivity(MainActivity.class, multi).setup().get();
        assertEquals(List.of(new ImageKey(ib, b.getPath()), new ImageKey(0, c.getPath())), two.selectedPhotos);
        // Two photos give a count of 3, the third item being the add tile.
        assertEquals(3, two.photoAdapter.getCount());
    }

    // At 30 photos no add tile; a cross button removes its photo and brings the add tile back.
    @Test
    public void removePhoto() throws Exception {
        graph = GraphServer.start();
        MainActivity main = loggedInMain();
        main.onActivityResult(1002, Activity.RESULT_OK, new Intent().putExtra("selections", images(30)));
        GridView grid = main.findViewById(R.id.selected_photo_grid);
        waitFor(() -> grid.getChildCount() > 0);
        // At 30 photos the grid has no add tile, so its count equals the photo count.
        assertEquals(30, grid.getCount());
        Button cross = grid.getChildAt(0).findViewById(R.id.cross_button);
        // The cross button's tag holds the index of its photo in selectedPhotos.
        ImageKey gone = main.selectedPhotos.get((Integer) cross.getTag());
        cross.performClick();
        assertEquals(29, main.selectedPhotos.size());
        assertFalse(main.selectedPhotos.contains(gone));
        // After removal the count is still 30: 29 photos plus the add tile again, which is view
        // type 1 at position 29.
        assertEquals(30, grid.getCount());
        assertEquals(1, grid.getAdapter().getItemViewType(29));
    }

    // MediaUtils: removeInvalidImages drops missing/empty/null; removeImagesWithId keeps only id 0.
    @Test
    public void selectionFilters() throws Exception {
        String ok = imageFile("ok.png", 10, 10).getPath();
        ArrayList<ImageKey> keys = new ArrayList<>(Arrays.asList(
                new ImageKey(1, ok), new ImageKey(2, ok + ".gone"), null));
        // Drops the key whose file does not exist and the null entry, keeping the existing file.
        MediaUtils.removeInvalidImages(keys);
        assertEquals(List.of(new ImageKey(1, ok)), keys);
        keys = new ArrayList<>(Arrays.asList(new ImageKey(5, ok), null, new ImageKey(0, ok)));
        // Keeps only keys with id 0; the key with id 5 and the null entry are both removed.
        MediaUtils.removeImagesWithId(keys);
        assertEquals(List.of(new ImageKey(0, ok)), keys);
    }
}
