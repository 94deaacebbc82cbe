/*
 * Hosts the Facebook photo upload screen. It keeps the active Facebook session, a list of up to 30
 * selected images, the loaded albums with a chosen index, and a description, and shows either the
 * login layout or the upload content depending on whether the session is open. Share intents and
 * the picker result add images through addPhoto, while a restored draft replaces the list
 * directly, and changes end with updateViews redrawing from that state. Album and profile loads
 * run as background tasks, and onAlbumsLoaded picks an album from a loaded list. The listener
 * classes for each button read and write the package-private fields directly, and unfinished work
 * is written as a draft when instance state is saved.
 */
package com.uc.addon.facebook.pro;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AppEventsLogger;
import com.facebook.Session;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.Settings;
import com.uc.addon.facebook.pro.c.Album;
import com.uc.addon.facebook.pro.c.ImageKey;
import com.uc.addon.facebook.pro.media.AlbumLoadTask;
import com.uc.addon.facebook.pro.media.DraftStore;
import com.uc.addon.facebook.pro.media.EventTracker;
import com.uc.addon.facebook.pro.media.FacebookPermissions;
import com.uc.addon.facebook.pro.media.MediaUtils;
import com.uc.addon.facebook.pro.media.PageTracker;
import com.uc.addon.facebook.pro.media.ProfileLoadTask;
import com.uc.addon.facebook.pro.photos.AlbumAdapter;
import com.uc.addon.facebook.pro.photos.PhotoGridAdapter;
import com.uc.addon.facebook.pro.service.ImageUploadService;
import com.uc.addon.facebook.pro.view.CustomDialog;
import com.uc.addon.multilang.LanguageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

/**
 * Observes LanguageManager between onResume and onPause so that a language change relabels the
 * screen through update.
 */
public class MainActivity extends Activity implements Observer {
    /**
     * True when onAlbumsLoaded found neither the remembered album nor the localized app album, so
     * the upload asks the service for its default album; the upload click clears it once sent.
     */
    boolean useDefaultAlbum;
    /**
     * Index into albums, or -1 for none; it only means something for the list it was computed
     * against, which is why onAlbumsLoaded and resetUpload reset it.
     */
    int selectedAlbumIndex = -1;
    /**
     * Album to select on the next album load and to upload into first; onAlbumsLoaded and the
     * upload click each clear it after use.
     */
    String pendingAlbumId = null;
    /**
     * Remembered album id, from preferences or a restored draft, matched against objectId when
     * albums arrive.
     */
    String albumId = null;

    private View addAlbumButton;
    View uploadButton;

    Button loginButton;
    Button registerButton;
    Button galleryButton;

    View albumArrow;
    TextView uploadText = null;
    TextView albumText;
    View albumLayout;

    CustomDialog progressDialog;
    View uploadFailedTip;
    EditText descriptionEdit;
    
    ImageView userPhoto;
    
    ArrayList<ImageKey> selectedPhotos;
    List<Album> albums;

    PhotoGridAdapter photoAdapter;
    AlbumAdapter albumAdapter;

    /**
     * Guards requestPublishPermissions so the publish permission request is made at most once
     * while the flag stays set.
     */
    boolean permissionRequested;

    private View loginLayout;
    private View mainContent;
    private View settingButton;
    private View bottomBar;
    private View userPhotoCover;
    /**
     * Each listener holds this activity and works on its package-private fields; the gallery
     * listener serves both the gallery button and the grid's add tile.
     */
    private View.OnClickListener loginClickListener = new PrimaryButtonClickListener(this);
    private View.OnClickListener galleryClickListener = new PickMediaClickListener(this);
    private Session.StatusCallback sessionStatusCallback = new SessionStatusCallback(this);
    private View.OnClickListener addAlbumListener = new CreateAlbumClickListener(this);
    private View.OnClickListener albumClickListener = new AlbumSpinnerClickListener(this);
    private View.OnClickListener removePhotoListener = new RemovePhotoListener(this);
    private View.OnClickListener uploadClickListener = new UploadClickListener(this);
    private View.OnClickListener settingClickListener = new SettingClickListener(this);
    private View.OnClickListener registerClickListener = new RegisterClickListener(this);
    private View.OnClickListener facebookLinkListener = new FacebookLinkListener(this);
    /**
     * Created at the end of onCreate on the main thread; update posts relabeling work to it.
     */
    private Handler handler = null;

    /**
     * "none" marks that no language has been applied yet, so the first update always relabels.
     */
    private String lastAppState = "none";
    private static final String mimeType = "image/*";
    private TextView uploadFailedTipText;

    /**
     * Chooses the album to show from a freshly loaded list; a null list just clears the selection.
     * Example: albums [X with id "5", Y named app_album_name], albumId "9" and no pending id:
     * nothing matches, so Y at index 1 is chosen; without Y, useDefaultAlbum is set and the index
     * stays -1.
     */
    void onAlbumsLoaded(List<Album> loadedAlbums) {
        albums = loadedAlbums;
        selectedAlbumIndex = -1;
        if (albums != null) {
            // Look for the album chosen last time or the one requested explicitly.
            Album selected = null;
            // The first album matching either the remembered or the pending id wins, in list
            // order; albums with an empty id are never matched.
            for (int i = 0; i < albums.size(); i++) {
                Album album = albums.get(i);
                if (album != null && !TextUtils.isEmpty(album.objectId)
                        && (album.objectId.equals(albumId) || album.objectId.equals(pendingAlbumId))) {
                    selectedAlbumIndex = i;
                    selected = album;
                    break;
                }
            }
            String albumName;
            if (selected != null) {
                useDefaultAlbum = false;
                albumLayout.setEnabled(true);
                albumName = selected.name;
            } else {
                // Fall back to the app's own album, or create it on upload when missing.
                int appAlbumIndex = -1;
                if (albums.size() > 0) {
                    String appAlbumName = LanguageManager.getInstance().getString("app_album_name");
                    for (int i = 0; i < albums.size(); i++) {
                        Album album = albums.get(i);
                        if (album != null && appAlbumName.equals(album.name)) {
                            appAlbumIndex = i;
                            break;
                        }
                    }
                }
                // No app album exists yet: the label still shows its name and the upload is sent
                // with use_default_album instead of an album id.
                if (appAlbumIndex < 0) {
                    useDefaultAlbum = true;
                    albumName = LanguageManager.getInstance().getString("app_album_name");
                } else {
                    selectedAlbumIndex = appAlbumIndex;
                    Album album = albums.get(appAlbumIndex);
                    useDefaultAlbum = false;
                    albumName = album.name;
                }
            }
            albumText.setText(albumName);
            // The album row can only be clicked when the list is non-empty.
            albumLayout.setEnabled(albums.size() > 0);
            // The pending request is consumed by this load, so later loads fall back to the
            // remembered id.
            pendingAlbumId = null;
            if (albumAdapter != null) {
                albumAdapter.setAlbums(albums);
                albumAdapter.notifyDataSetInvalidated();
                albumAdapter.setSelectedIndex(selectedAlbumIndex);
            }
        }
    }

    /**
     * With all publish permissions already granted, broadcasts an immediate update-message query
     * and logs a successful login; otherwise asks for them once with request code 1001, whose
     * result reaches the session through onActivityResult.
     */
    void requestPublishPermissions() {
        Session session = Session.getActiveSession();
        if (session.getPermissions().containsAll(FacebookPermissions.PUBLISH_PERMISSIONS)) {
            Intent intent = new Intent("com.uc.addon.facebook.pro.QUERY_UPDATE_MESSAGE");
            intent.putExtra("immediately", true);
            sendBroadcast(intent);
            EventTracker.logEvent(getApplicationContext(), "facebook_upload", "loginfacebook", "success");
        } else if (!permissionRequested) {
            Session.NewPermissionsRequest request = new Session.NewPermissionsRequest(this,
                    FacebookPermissions.PUBLISH_PERMISSIONS);
            request.setRequestCode(1001);
            session.requestNewPublishPermissions(request);
            permissionRequested = true;
        }
    }

    /**
     * Shows a non-cancelable progress dialog and stores it in progressDialog; this method never
     * dismisses it.
     */
    void showCreatingAlbumDialog() {
        progressDialog = new CustomDialog(this);
        progressDialog.setMessage(LanguageManager.getInstance().getString("creating_album"));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    /**
     * True only for ACTION_SEND or ACTION_SEND_MULTIPLE intents whose extras contain EXTRA_STREAM;
     * a null intent or missing extras give false.
     */
    private static boolean isShareIntent(Intent intent) {
        boolean result = false;
        if (intent != null) {
            String action = intent.getAction();
            if (Intent.ACTION_SEND.equals(action) || Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                Bundle extras = intent.getExtras();
                if(extras != null) {
                    result = extras.containsKey(Intent.EXTRA_STREAM);
                }
            }
        }
        return result;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The session is resolved in order: the already active one, one restored from saved state,
        // then a new one with the app id; it is made active only when none was active before.
        Session session = Session.getActiveSession();
        if (session == null) {
            if (savedInstanceState != null) {
                session = Session.restoreSession(this, null, sessionStatusCallback, savedInstanceState);
            }
            if (session == null) {
                session = new Session.Builder(this)
                        .setApplicationId(getString(R.string.app_id))
                        .build();
            }
            Session.setActiveSession(session);
        }

        loginLayout = findViewById(R.id.login_layout);
        loginButton = (Button) findViewById(R.id.login_button);
        registerButton = (Button) findViewById(R.id.register_button);
        mainContent = findViewById(R.id.main_content);
        uploadButton = findViewById(R.id.upload_button);
        settingButton = findViewById(R.id.setting_button);
        addAlbumButton = findViewById(R.id.btn_add_album);
        galleryButton = (Button) findViewById(R.id.empty_layout_select_from_gallery_button);
        albumLayout = findViewById(R.id.album_layout);
        albumText = (TextView) findViewById(R.id.album_text);
        bottomBar = findViewById(R.id.bottom_bar);
        userPhoto = (ImageView) findViewById(R.id.user_photo);
        userPhotoCover = findViewById(R.id.user_photo_cover);
        uploadFailedTip = findViewById(R.id.uploading_failed_tip);
        uploadFailedTipText = (TextView) findViewById(R.id.uploading_failed_tip_text);
        albumArrow = findViewById(R.id.album_arrow);
        uploadText = (TextView) findViewById(R.id.upload_text);
        descriptionEdit = (EditText) findViewById(R.id.photo_description);
        
        loginButton.setOnClickListener(loginClickListener);
        registerButton.setOnClickListener(registerClickListener);
        settingButton.setOnClickListener(settingClickListener);
        uploadButton.setOnClickListener(uploadClickListener);
        addAlbumButton.setOnClickListener(addAlbumListener);
        albumLayout.setOnClickListener(albumClickListener);
        galleryButton.setOnClickListener(galleryClickListener);
        userPhotoCover.setOnClickListener(facebookLinkListener);
        
        // The grid's add tile reuses the gallery listener, and the empty view is shown while no
        // photos are selected.
        photoAdapter = new PhotoGridAdapter(this);
        photoAdapter.setRemoveListener(removePhotoListener);
        photoAdapter.setAddListener(galleryClickListener);
        View emptyView = findViewById(android.R.id.empty);
        GridView gridView = (GridView) findViewById(R.id.selected_photo_grid);
        gridView.setAdapter(photoAdapter);
        //Show/hide image view.
        gridView.setEmptyView(emptyView);

        photoGrid = gridView;
        
        // While an upload is running the screen is not set up at all: the user is told and the
        // activity closes.
        if (ImageUploadService.isUploading()) {
            final String msg = LanguageManager.getInstance().getString("upload_task_is_running");
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
            finish();
        } else {
            // A cached token means the user logged in before, so the session is opened without
            // waiting for a tap on the login button.
            if (session.getState().equals(SessionState.CREATED_TOKEN_LOADED)) {
                openFacebookSession();
            }

            // Two-slot result of the draft check: slot 0 says a usable draft was restored, slot 1
            // says it was saved while uploading.
            final boolean[] hasDraftAndIsUploading = new boolean[2];
            if (hasDraftAndIsUploading.length == 2) {
                DraftStore draftStore = DraftStore.getInstance(getApplicationContext());
                if(draftStore.hasDraft()) {
                    // Drafts are only restored into a logged-in screen; with the session not open
                    // the draft stays in the store and is ignored.
                    if (Session.getActiveSession().isOpened()) {
                        Map<String, String> params = draftStore.loadDraft();
                        final ArrayList<ImageKey> images = MediaUtils.parseUploadParams(params);
                        // A draft without parsable images is useless and is deleted.
                        if (images != null && images.size() > 0) {
                            selectedPhotos = MediaUtils.parseUploadParams(params);
                            albumId = params.get("album_id");
                            descriptionEdit.setText(params.get("description"));
                            // The store is cleared once the draft is in memory;
                            // onSaveInstanceState writes a fresh one later.
                            DraftStore.getInstance(getApplicationContext()).clearDraft();
                            updateViews();
                            final String tempValue = params.get("is_uploading");
                            final boolean isUploading = (tempValue != null && tempValue.equals(String.valueOf(true)));
                            // A draft saved mid-upload shows the failure tip offering a retry,
                            // with the image count filled into the localized message.
                            if (isUploading) {
                                String msg = String.format(
                                        LanguageManager.getInstance().getString("upload_failed_please_retry"),
                                        images.size());
                                uploadFailedTipText.setText(msg);
                                uploadFailedTip.setVisibility(View.VISIBLE);
                            }
                            hasDraftAndIsUploading[0] = true;
                            hasDraftAndIsUploading[1] = isUploading;
                        } else {
                            draftStore.clearDraft();
                            hasDraftAndIsUploading[0] = false;
                        }
                    } else {
                        hasDraftAndIsUploading[0] = false;
                    }
                } else {
                    hasDraftAndIsUploading[0] = false;
                }
            }
            final boolean hasDraft = hasDraftAndIsUploading[0];
            final boolean isUploading = hasDraftAndIsUploading[1];
            
            Intent intent = getIntent();
            boolean shareIntent = isShareIntent(intent);

            // Cases: a draft not saved mid-upload, or any draft plus a share, asks whether to
            // discard it and yes runs DraftConfirmListener; a mid-upload draft without a share is
            // kept silently with the tip shown; no draft starts fresh and imports any shared
            // images.
            if (hasDraft) {
                if (!isUploading || shareIntent) {
                    CustomDialog dialog = new CustomDialog(this);
                    final LanguageManager lm = LanguageManager.getInstance();  
                    dialog.setTitle(lm.getString("draft"));
                    dialog.setMessage(lm.getString("ensure_discard_draft"));
                    dialog.setNegativeButton(lm.getString("dlg_no"), null);
                    dialog.setPositiveButton(lm.getString("dlg_yes"), new DraftConfirmListener(this, shareIntent));
                    dialog.show();
                }       
            } else {
                loadLastAlbumId();
                if(shareIntent) {
                    handleShareIntent(intent);
                }
            }

            // Profile and albums are loaded here only for an already open session.
            if (session.isOpened()) {
                loadProfile();
            }

            updateViews();
            
            handler = new Handler();
        }
    }

    /**
     * Restores the last chosen album id, "" when none was saved, and starts an empty photo list,
     * which is also how a restored draft gets discarded.
     */
    final void loadLastAlbumId() {
        albumId = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getString("last_user_selected_album_id", "");
        selectedPhotos = new ArrayList<ImageKey>();
    }

    final void handleShareIntent(Intent intent) {
        if(!isShareIntent(intent)) return;
        String action = intent.getAction();
        Bundle extras = intent.getExtras();
        final boolean isImage = mimeType.equals(intent.getType());
        ContentResolver resolver = getContentResolver();
        if (Intent.ACTION_SEND.equals(action)) {
            Uri uri = (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
            String path = MediaUtils.getFilePath(resolver, uri, isImage);
            long imageId = MediaUtils.getImageIdByPath(resolver, path);
            addPhoto(imageId, path);
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
            ArrayList<Uri> uris = extras.getParcelableArrayList(Intent.EXTRA_STREAM);
            for (Uri uri : uris) {
                String path = MediaUtils.getFilePath(resolver, uri, isImage);
                long imageId = MediaUtils.getImageIdByPath(resolver, path);
                addPhoto(imageId, path);
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The session callback is registered only between onStart and onStop.
        Session.getActiveSession().addCallback(sessionStatusCallback);
        MediaUtils.removeInvalidImages(selectedPhotos);
        updateViews();
        PageTracker.trackPage(this);
        com.google.analytics.tracking.android.p.a((Context) this).a(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Session.getActiveSession().removeCallback(sessionStatusCallback);
        com.google.analytics.tracking.android.p.a((Context) this).a();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The session sees every result first so its own login (1000) and permission (1001)
        // requests complete.
        Session session = Session.getActiveSession();
        if (session != null) {
            session.onActivityResult(this, requestCode, resultCode, data);
        }

        // Request 1002 returns the picked image ids in "selections"; each is turned into a path
        // and passed to addPhoto, and the scroll to the end is posted to the grid so it runs after
        // this update.
        if (resultCode == RESULT_OK && requestCode == 1002) {
            if (data != null) {
                long[] selections = data.getLongArrayExtra("selections");
                if (selections != null) {
                    if (selectedPhotos != null) {
                        MediaUtils.removeImagesWithId(selectedPhotos);
                    }
                    for (long id : selections) {
                        addPhoto(id, MediaUtils.getImagePathById(getContentResolver(), id));
                    }
                }
            }
            photoGrid.post(new ScrollToLastRunnable(this));
        }
        else if (resultCode == RESULT_OK && requestCode == 1003) {
            if (session.isClosed()) {
                resetUpload();
            }
        }

        updateViews();
    }

    /**
     * Ignores an empty path or a file MediaUtils rejects, and skips a duplicate as judged by
     * ImageKey equality. Example: with 29 photos one more is added and the count reaches 30,
     * hiding the add tile; any further add is dropped.
     */
    private void addPhoto(long imageId, String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (selectedPhotos == null) {
            selectedPhotos = new ArrayList<ImageKey>();
        }
        if (MediaUtils.isValidImageFile(path)) {
            ImageKey album = new ImageKey(imageId, path);
            if (selectedPhotos.size() < 30 && !selectedPhotos.contains(album)) {
                selectedPhotos.add(album);
            }
            if (selectedPhotos.size() >= 30) {
                photoAdapter.setShowAddButton(false);
                photoAdapter.notifyDataSetInvalidated();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Session.saveSession(Session.getActiveSession(), outState);
        DraftStore draftStore = DraftStore.getInstance(getApplicationContext());

        // Only an in-range index yields an id; otherwise the draft carries a null album id. This
        // local shadows the albumId field.
        String albumId = null;
        if (albums != null && selectedAlbumIndex != -1 && selectedAlbumIndex < albums.size()) {
            albumId = albums.get(selectedAlbumIndex).objectId;
        }

        String description = null;
        Editable descriptionEditText = descriptionEdit.getText();
        if (descriptionEditText != null) {
            description = descriptionEditText.toString();
        }
        
        // Saved through DraftStore alongside the session state so the next onCreate can restore
        // it.
        Map<String, String> params = MediaUtils.buildUploadParams(selectedPhotos, albumId, useDefaultAlbum, false, description);
        draftStore.saveDraft(params);
    }

    /**
     * Opens the active session for reading with SSO with fallback, request code 1000 and read
     * permissions; when the session is already opened or closed, a fresh session is made active
     * and opened instead.
     */
    final void openFacebookSession() {
        Session session = Session.getActiveSession();

        final Session.OpenRequest openRequest = new Session.OpenRequest(this);
        openRequest.setLoginBehavior(SessionLoginBehavior.SSO_WITH_FALLBACK);
        openRequest.setDefaultAudience(SessionDefaultAudience.EVERYONE);
        openRequest.setRequestCode(1000);
        openRequest.setCallback(sessionStatusCallback);
        openRequest.setPermissions(FacebookPermissions.READ_PERMISSIONS);

        if (!session.isOpened() && !session.isClosed()) {
            session.openForRead(openRequest);
        } else {
            session = new Session.Builder(getApplicationContext()).build();
            Session.setActiveSession(session);
            session.openForRead(openRequest);        	
        }
    }

    /**
     * Starts the album load and, unless one is already running, a profile load reporting to
     * PhotoLoadCallback.
     */
    final void loadProfile() {
    	
        loadAlbums();
        
        if(!ProfileLoadTask.isLoading()) {
        
            PhotoLoadCallback photoLoadCallback = new PhotoLoadCallback(this);
            ProfileLoadTask profileLoadTask = new ProfileLoadTask(this);
            profileLoadTask.setCallback(photoLoadCallback);
            
            // executeOnExecutor is invoked by reflection when MediaUtils found it, running the
            // task on the Facebook SDK executor; if the method is absent or the call throws, plain
            // execute is used.
            boolean useExecutor = false;
            if(MediaUtils.executeOnExecutorMethod != null) {
                try {
                	//In order to make more than one load task can be executed at the same time. 
                    MediaUtils.executeOnExecutorMethod.invoke(profileLoadTask, Settings.getExecutor(), null);
                    useExecutor = true;
                } catch (Exception e) {
                }
            }
            if (!useExecutor) {
                profileLoadTask.execute();
            }
        }
    }

    /**
     * Redraws from two inputs: an open session switches from the login layout to the content, and
     * a non-empty selection shows the album row, add-album button and description and enables
     * upload. Emptying the selection also clears the description and hides the keyboard.
     */
    final void updateViews() {
        final boolean sessionOpened = Session.getActiveSession().isOpened();

        loginLayout.setVisibility(sessionOpened ? View.GONE : View.VISIBLE);

        settingButton.setVisibility(sessionOpened ? View.VISIBLE : View.GONE);

        mainContent.setVisibility(sessionOpened ? View.VISIBLE : View.GONE);

        uploadButton.setVisibility(sessionOpened ? View.VISIBLE : View.GONE);

        bottomBar.setVisibility(sessionOpened ? View.VISIBLE : View.GONE);

        boolean hasSelection = selectedPhotos != null && selectedPhotos.size() > 0;

        albumLayout.setVisibility(hasSelection ? View.VISIBLE : View.GONE);
        addAlbumButton.setVisibility(hasSelection ? View.VISIBLE : View.GONE);
        uploadButton.setEnabled(hasSelection);
        descriptionEdit.setVisibility(hasSelection ? View.VISIBLE : View.GONE);

        if (!hasSelection) {
            descriptionEdit.setText("");
        	InputMethodManager imm = (InputMethodManager)getSystemService(
        		      INPUT_METHOD_SERVICE);
        	imm.hideSoftInputFromWindow(descriptionEdit.getWindowToken(), 0);
        }

        photoAdapter.setPhotos(selectedPhotos);
        photoAdapter.notifyDataSetChanged();
        // Reapplies the cap after every refresh so the add tile stays hidden at 30 or more photos.
        if (selectedPhotos != null && selectedPhotos.size() >= 30) {
            photoAdapter.setShowAddButton(false);
            photoAdapter.notifyDataSetInvalidated();
        }
    }

    /**
     * Starts an album load reporting to AlbumsLoadedListener unless one is already running, with
     * the same executor fallback as loadProfile.
     */
    final void loadAlbums() {
        if(!AlbumLoadTask.isLoading()) {
            AlbumsLoadedListener albumsLoadedListener = new AlbumsLoadedListener(this);
            AlbumLoadTask albumLoadTask = new AlbumLoadTask(this);
            albumLoadTask.setCallback(albumsLoadedListener);
            boolean useExecutor = false;
            if(MediaUtils.executeOnExecutorMethod != null) {
                try {
                    MediaUtils.executeOnExecutorMethod.invoke(albumLoadTask, Settings.getExecutor(), null);
                    useExecutor = true;
                } catch (Exception e) {
                }
            }
            if(!useExecutor) {
                albumLoadTask.execute();
            }
        }
    }

    /**
     * Clears everything tied to the logged-in user and cancels this activity's profile and album
     * loads.
     */
    final void resetUpload() {
        albums = null;
        selectedAlbumIndex = -1;
        selectedPhotos = null;
        userPhoto.setImageDrawable(null);
        ProfileLoadTask.cancelLoad(this);
        AlbumLoadTask.cancelLoad(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        LanguageManager lm = LanguageManager.getInstance();
        // Paired with onResume: language changes are observed only while the screen is in the
        // foreground.
        lm.deleteObserver(this);
    }

    @Override
    protected void onResume() {
        LanguageManager lm = LanguageManager.getInstance();
        lm.addObserver(this);
        AppEventsLogger.activateApp(getApplicationContext());
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // A draft written by onSaveInstanceState survives only until the activity is destroyed
        // through here.
        DraftStore.getInstance(getApplicationContext()).clearDraft();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Leaving with selected photos while logged in asks first; yes is handled by
        // LogoutClickListener.
        if (Session.getActiveSession().isOpened() && selectedPhotos != null
                && selectedPhotos.size() > 0) {
            CustomDialog dialog = new CustomDialog(this);
            final LanguageManager lm = LanguageManager.getInstance();  
            dialog.setTitle(lm.getString("cancel"));
            dialog.setMessage(lm.getString("are_you_sure_to_abort_upload"));
            dialog.setNegativeButton(lm.getString("dlg_no"), null);
            dialog.setPositiveButton(lm.getString("dlg_yes"), new LogoutClickListener(this));
            dialog.show();
        } else {
            super.onBackPressed();
        } 
    }

    /**
     * Set in onCreate; used to post the scroll after picking images.
     */
    GridView photoGrid;

    @Override
    public void update(Observable observable, Object data) {
        final LanguageManager lm = LanguageManager.getInstance();
        // Relabels when the language differs from the last one applied, or on the first call; the
        // work is posted to the main-thread handler.
        if(!lm.isLanguage(lastAppState) || lastAppState.compareTo("none") == 0) {
            Runnable r = new LocalizeTextRunnable(this);
            handler.post(r);
            lastAppState = lm.getLanguage();
        }       
    }
    
}
