package com.uc.addon.facebook.pro.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.uc.addon.facebook.pro.R;
import com.uc.addon.facebook.pro.media.MediaItem;
import com.uc.addon.facebook.pro.media.MediaQuery;
import com.uc.addon.facebook.pro.media.MediaUtils;
import com.uc.addon.multilang.LanguageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery screen. It shows the device's images in a grid and returns the chosen ids as the long[]
 * extra "selections", seeded from the same extra of the starting intent.
 */
public class MediaPickerActivity extends Activity {
    MediaGridAdapter adapter;
    PhotoSelection selectionSet;
    Button okButton;
    /** Runs the media observer's reloads on the main thread. */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    private MediaQuery query = new MediaQuery();
    private ImageDetailPopup detailPopup;
    private RefreshReceiver refreshReceiver;
    private boolean scanStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_picker);

        selectionSet = new PhotoSelection(getIntent().getLongArrayExtra("selections"));
        GridView grid = (GridView) findViewById(R.id.media_grid);
        adapter = new MediaGridAdapter(this, grid);
        // The check states are set only in getView, so the selection goes in before the grid
        // first asks for a view.
        adapter.setSelection(selectionSet);
        grid.setEmptyView(findViewById(android.R.id.empty));
        grid.setAdapter(adapter);

        detailPopup = new ImageDetailPopup(findViewById(R.id.image_detail_layout));
        adapter.setClickListener(detailPopup);

        okButton = (Button) findViewById(R.id.done_button);
        okButton.setOnClickListener(new DoneClickListener(this));
        SelectionListener countListener = new SelectionCountListener(this);
        selectionSet.addListener(countListener);
        countListener.onSelectionChanged(0, false);
        findViewById(R.id.camera_button).setOnClickListener(new CameraClickListener(this));

        refreshReceiver = new RefreshReceiver(this);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addDataScheme("file");
        registerReceiver(refreshReceiver, filter);
        checkStorageMounted();
    }

    /**
     * Without external storage the grid is emptied and its empty view says so. Otherwise the
     * images are scanned again.
     */
    final void checkStorageMounted() {
        new TitleUpdater(this).run();
        View emptyMessage = findViewById(R.id.empty_message);
        if (!MediaUtils.isExternalStorageMounted()) {
            showItems(new ArrayList<MediaItem>());
            ((TextView) findViewById(R.id.empty_title)).setText(LanguageManager.getInstance().getString("sdcard_unmounted"));
            emptyMessage.setVisibility(View.GONE);
        } else {
            emptyMessage.setVisibility(View.VISIBLE);
            if (!scanStarted) {
                scanStarted = true;
                new MediaScanTask(this).execute(query);
            } else {
                // The first scan's observer stays registered, so later scans reload as it does.
                query.reset();
                query.load(getContentResolver());
                new MediaListTask(this).execute(getApplicationContext());
            }
        }
    }

    /**
     * Runs on MediaListTask's worker thread. The query is locked while read, so a reload cannot
     * change it halfway.
     */
    final List<MediaItem> queryMediaItems() {
        List<MediaItem> items = new ArrayList<MediaItem>();
        synchronized (query) {
            int count = query.getCount();
            for (int i = 0; i < count; i++) {
                items.add(new MediaItem(query.getId(i), 0, query.getPath(i)));
            }
        }
        return items;
    }

    final void showItems(List<MediaItem> items) {
        adapter.setItems(items);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.resumeLoading();
    }

    @Override
    protected void onPause() {
        super.onPause();
        adapter.pauseLoading();
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(refreshReceiver);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (detailPopup.isShowing()) {
            detailPopup.hide();
        } else {
            super.onBackPressed();
        }
    }
}
