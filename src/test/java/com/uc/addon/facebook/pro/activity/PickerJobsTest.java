/*
 * Robolectric tests for MediaPickerActivity: the media grid, the enlarged-image popup, the camera
 * button, PhotoSelection's rules and ImageDetailPopup.measureImage's sizing. The screen is fixed
 * at 360x640dp so the grid layout and measured sizes are the same on every run. picker() stores
 * the grid in a field that itemId reads, so it must be called first.
 */
package com.uc.addon.facebook.pro.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.uc.addon.facebook.pro.AppSandbox;
import com.uc.addon.facebook.pro.R;
import com.uc.addon.facebook.pro.media.MediaItem;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@Config(qualifiers = "w360dp-h640dp")
public class PickerJobsTest extends AppSandbox {
    private GridView grid;

    private MediaPickerActivity picker(int count) {
        MediaPickerActivity picker = Robolectric.buildActivity(MediaPickerActivity.class,
                new Intent(app, MediaPickerActivity.class)).setup().get();
        grid = picker.findViewById(R.id.media_grid);
        // Media loads asynchronously, so the wait needs both the expected item count and laid-out
        // children.
        waitFor(() -> grid.getCount() == count && grid.getChildCount() > 0);
        return picker;
    }

    private long itemId(int child) {
        // Each grid cell carries its GridItemHolder as the view tag, which gives the MediaItem
        // shown there.
        return ((GridItemHolder) grid.getChildAt(child).getTag()).getItem().id;
    }

    // A tap on a cell's image opens the enlarged image; its close button hides it and
    // leaves the cell's thumbnail intact, also when the thumbnail already had the shown size (b).
    @Test
    public void imageDetail() throws Exception {
        addToMediaStore(imageFile("a.png", 800, 600));
        addToMediaStore(imageFile("b.png", 200, 150));
        MediaPickerActivity picker = picker(2);
        for (int i = 0; i < 2; i++) {
            ImageView thumb = grid.getChildAt(i).findViewById(R.id.image_view);
            waitFor(() -> thumb.getDrawable() instanceof BitmapDrawable);
            thumb.performClick();
            View detail = picker.findViewById(R.id.image_detail_layout);
            assertTrue(shown(detail));
            assertTrue(((ImageView) picker.findViewById(R.id.image_detail)).getDrawable() instanceof BitmapDrawable);
            picker.findViewById(R.id.image_detail_close_btn).performClick();
            assertFalse(shown(detail));
            // Closing the popup must not recycle the bitmap the thumbnail still shows.
            assertFalse(((BitmapDrawable) thumb.getDrawable()).getBitmap().isRecycled());
        }
    }

    // The camera button sends the camera intent; a new media store image reaches the grid.
    @Test
    public void cameraAndNewImage() throws Exception {
        addToMediaStore(imageFile("a.png", 40, 40));
        MediaPickerActivity picker = picker(1);
        picker.findViewById(R.id.camera_button).performClick();
        IntentForResult sent = shadowOf(picker).getNextStartedActivityForResult();
        assertEquals("android.media.action.STILL_IMAGE_CAMERA", sent.intent.getAction());
        // 1000 is the request code the picker uses for the camera.
        assertEquals(1000, sent.requestCode);
        long id = addToMediaStore(imageFile("b.png", 40, 40));
        waitFor(() -> grid.getCount() == 2);
        idle();
        // The image added after the picker opened appears at position 0, so the newest item comes
        // first.
        assertEquals(id, itemId(0));
    }

    // PhotoSelection: the 30 limit, seeding skips limit and listeners, order.
    @Test
    public void selectionRules() {
        PhotoSelection selection = new PhotoSelection();
        List<Long> events = new ArrayList<>();
        selection.addListener((id, selected) -> events.add(selected ? id : -id));
        // Adds ids 30 down to 1; all 30 fit, then the 31st is refused and sends no event, so there
        // are 30 events.
        for (int i = 30; i > 0; i--) {
            assertTrue(selection.add(new MediaItem(i, 0, null)));
        }
        assertFalse(selection.add(new MediaItem(31, 0, null)));
        assertEquals(30, selection.size());
        assertEquals(30, events.size());
        // Removing 30 and adding it again moves it to the end: the array keeps add order, so 29 is
        // first and 30 is last.
        selection.remove(new MediaItem(30, 0, null));
        assertTrue(selection.add(new MediaItem(30, 0, null)));
        long[] array = selection.toArray();
        assertEquals(29, array[0]);
        assertEquals(30, array[29]);
        // Event 30 is the removal, recorded as -30 by the listener.
        assertEquals(Long.valueOf(-30), events.get(30));
        long[] seed = new long[35];
        for (int i = 0; i < seed.length; i++) {
            seed[i] = 100 - i;
        }
        // 35 seeded ids (100 down to 66) are all kept in order beyond the limit, but a further add
        // is refused because the size is already over 30.
        PhotoSelection seeded = new PhotoSelection(seed);
        assertArrayEquals(seed, seeded.toArray());
        assertFalse(seeded.add(new MediaItem(1, 0, null)));
    }

    private static int[] measure(String path, int... dims) {
        int[] out = new int[2];
        // dims are the thumbnail width and height followed by the box width and height; null means
        // measureImage returned false.
        return ImageDetailPopup.measureImage(path, new int[] {dims[0], dims[1]}, new int[] {dims[2], dims[3]},
                new BitmapFactory.Options(), out) ? out : null;
    }

    // ImageDetailPopup.measureImage: shrink, enlarge to cover the thumbnail (not past the box), factor 1, an undecodable file.
    @Test
    public void measureImage() throws Exception {
        String big = imageFile("big.png", 2000, 1000).getPath();
        String small = imageFile("small.png", 100, 50).getPath();
        // 2000x1000 in a 660-wide box is scaled by 0.33 to 660x330.
        assertArrayEquals(new int[] {660, 330}, measure(big, 100, 100, 660, 1000));
        // Covering a 200x200 thumbnail needs height 200, so 100x50 grows by 4 to 400x200, which
        // fits the 1000 box.
        assertArrayEquals(new int[] {400, 200}, measure(small, 200, 200, 1000, 1000));
        // Covering would need factor 20 (2000x200), but the box width of 300 caps it at factor 3,
        // giving 300x30.
        assertArrayEquals(new int[] {300, 30}, measure(imageFile("wide.png", 100, 10).getPath(), 200, 200, 300, 1000));
        // The image already covers a 50x20 thumbnail, so the factor stays 1.
        assertArrayEquals(new int[] {100, 50}, measure(small, 50, 20, 1000, 1000));
        // A box of exactly 100x50 fits the image at factor 1.
        assertArrayEquals(new int[] {100, 50}, measure(small, 200, 200, 100, 50));
        File text = new File(app.getExternalFilesDir(null), "note.png");
        Files.writeString(text.toPath(), "not an image");
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: outWidth -1, no bitmap
        assertNull(measure(text.getPath(), 200, 200, 100, 50));
    }
}
