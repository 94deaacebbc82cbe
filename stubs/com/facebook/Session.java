// Stand-in for the Facebook Android SDK 3.x Session.
package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Facebook Android SDK 3.x Session. There is no login screen: opening asks the
 * Graph stand-in for a token over HTTPS. Token, permissions and app id are cached in the
 * SharedPreferences named CACHE_PREFS. Callbacks are told on the main thread.
 */
public class Session implements Serializable {
    private static final long serialVersionUID = 1L;
    /** SharedPreferences file of the token cache (keys app_id, token, permissions). */
    public static final String CACHE_PREFS = "facebook_session_cache";
    private static final String BUNDLE_KEY = "com.facebook.Session";
    private static volatile Session activeSession;

    private transient Context context;
    private transient List<StatusCallback> callbacks = new ArrayList<>();
    private final String applicationId;
    private SessionState state = SessionState.CREATED;
    private volatile String accessToken;
    private volatile List<String> permissions = Collections.emptyList();

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    public static final class Builder {
        private final Context context;
        private String applicationId;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setApplicationId(String applicationId) {
            this.applicationId = applicationId;
            return this;
        }

        public Session build() {
            return new Session(context, applicationId);
        }
    }

    public static class OpenRequest {
        StatusCallback callback;
        List<String> permissions = Collections.emptyList();
        SessionLoginBehavior loginBehavior;
        SessionDefaultAudience defaultAudience;
        int requestCode;

        /**
         * The activity is ignored here, whereas the SDK uses it to start the login UI.
         */
        public OpenRequest(Activity activity) {
        }

        public final OpenRequest setCallback(StatusCallback callback) {
            this.callback = callback;
            return this;
        }

        public final OpenRequest setPermissions(List<String> permissions) {
            this.permissions = permissions;
            return this;
        }

        public final OpenRequest setLoginBehavior(SessionLoginBehavior loginBehavior) {
            this.loginBehavior = loginBehavior;
            return this;
        }

        public final OpenRequest setDefaultAudience(SessionDefaultAudience defaultAudience) {
            this.defaultAudience = defaultAudience;
            return this;
        }

        public final OpenRequest setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }
    }

    public static final class NewPermissionsRequest {
        final List<String> permissions;
        int requestCode;

        public NewPermissionsRequest(Activity activity, List<String> permissions) {
            this.permissions = permissions;
        }

        public NewPermissionsRequest setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }
    }

    /** Starts CREATED_TOKEN_LOADED when the cache holds a token; the app id comes from the cache. */
    public Session(Context context) {
        this(context, null);
    }

    Session(Context context, String applicationId) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = prefs();
        if (applicationId != null) {
            prefs.edit().putString("app_id", applicationId).commit();
        }
        // The app id falls back to this cache in the stub, unlike the SDK, which reads it from the
        // manifest meta-data.
        this.applicationId = applicationId != null ? applicationId : prefs.getString("app_id", null);
        String token = prefs.getString("token", null);
        if (token != null) {
            // A cached token is loaded with no expiry check, unlike the SDK, which enters
            // CREATED_TOKEN_LOADED only for a token that has not expired and clears an expired
            // one.
            accessToken = token;
            String cached = prefs.getString("permissions", "");
            permissions = cached.isEmpty() ? Collections.emptyList() : Arrays.asList(cached.split(","));
            state = SessionState.CREATED_TOKEN_LOADED;
        }
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /** Opens a session from the cache at once and makes it active; null (and nothing active) when nothing is cached. */
    public static Session openActiveSessionFromCache(Context context) {
        Session session = new Session(context);
        synchronized (session) {
            if (session.state != SessionState.CREATED_TOKEN_LOADED) {
                return null;
            }
            session.state = SessionState.OPENED;
        }
        setActiveSession(session);
        return session;
    }

    public static void saveSession(Session session, Bundle bundle) {
        if (session != null && bundle != null) {
            bundle.putSerializable(BUNDLE_KEY, session);
        }
    }

    /** The tokenCache argument is ignored. Returns null when the bundle holds no session. */
    public static Session restoreSession(Context context, Object tokenCache, StatusCallback callback, Bundle bundle) {
        Session session = bundle != null ? (Session) bundle.getSerializable(BUNDLE_KEY) : null;
        if (session != null) {
            session.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (session.callbacks == null) {
                session.callbacks = new ArrayList<>();
            }
            if (callback != null) {
                session.addCallback(callback);
            }
        }
        return session;
    }

    /**
     * From a cached token the session opens at once; otherwise the token is fetched from
     * /oauth/access_token on Settings.getExecutor() and the state becomes OPENED or
     * CLOSED_LOGIN_FAILED.
     */
    public final void openForRead(OpenRequest request) {
        synchronized (this) {
            if (state != SessionState.CREATED && state != SessionState.CREATED_TOKEN_LOADED) {
                throw new UnsupportedOperationException("Session: only a new session can be opened");
            }
            if (request != null && request.callback != null) {
                addCallback(request.callback);
            }
            if (state == SessionState.CREATED_TOKEN_LOADED) {
                change(SessionState.OPENED, null);
                return;
            }
            state = SessionState.OPENING;
        }
        final List<String> requested = request != null && request.permissions != null
                ? new ArrayList<>(request.permissions) : new ArrayList<>();
        Settings.getExecutor().execute(() -> {
            Map<String, String> params = new HashMap<>();
            if (applicationId != null) {
                params.put("client_id", applicationId);
            }
            Response response = Request.send(HttpMethod.GET, "/oauth/access_token", params);
            GraphObject graph = response.getGraphObject();
            String token = graph != null ? graph.getInnerJSONObject().optString("access_token", null) : null;
            synchronized (this) {
                if (state != SessionState.OPENING) {
                    return;
                }
                if (token != null) {
                    accessToken = token;
                    // The requested permissions are recorded as granted without the user being
                    // asked, unlike the SDK, where the login UI decides what is granted.
                    permissions = Collections.unmodifiableList(requested);
                    save();
                    change(SessionState.OPENED, null);
                } else {
                    FacebookRequestError error = response.getError();
                    change(SessionState.CLOSED_LOGIN_FAILED, error != null && error.getException() != null
                            ? error.getException()
                            : new Exception(error != null ? error.getErrorMessage() : "No access_token"));
                }
            }
        });
    }

    /** Grants the permissions at once (state OPENED_TOKEN_UPDATED) and tells the callbacks. */
    public final synchronized void requestNewPublishPermissions(NewPermissionsRequest request) {
        if (!isOpened()) {
            throw new UnsupportedOperationException("Session: the session is not open");
        }
        // No permission dialog is shown and none of the requested permissions can be declined,
        // unlike the SDK.
        List<String> granted = new ArrayList<>(permissions);
        for (String p : request.permissions) {
            if (!granted.contains(p)) {
                granted.add(p);
            }
        }
        permissions = Collections.unmodifiableList(granted);
        save();
        change(SessionState.OPENED_TOKEN_UPDATED, null);
    }

    /** Closes the session (CLOSED) and removes token and permissions from the cache. */
    public final synchronized void closeAndClearTokenInformation() {
        prefs().edit().remove("token").remove("permissions").commit();
        accessToken = null;
        permissions = Collections.emptyList();
        change(SessionState.CLOSED, null);
    }

    /** There is no login activity in the stand-in. */
    public final boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Always false here, unlike the SDK, which passes a matching login or permission result to
        // the pending request and returns true for it.
        return false;
    }

    public final List<String> getPermissions() {
        return permissions;
    }

    /** Synchronized: once a new state is seen, its callbacks are already posted. */
    public final synchronized SessionState getState() {
        return state;
    }

    public final boolean isOpened() {
        return getState().isOpened();
    }

    public final boolean isClosed() {
        return getState().isClosed();
    }

    public final String getAccessToken() {
        return accessToken;
    }

    public final void addCallback(StatusCallback callback) {
        synchronized (callbacks) {
            if (callback != null && !callbacks.contains(callback)) {
                callbacks.add(callback);
            }
        }
    }

    public final void removeCallback(StatusCallback callback) {
        synchronized (callbacks) {
            callbacks.remove(callback);
        }
    }

    private void change(SessionState newState, Exception exception) {
        state = newState;
        new Handler(Looper.getMainLooper()).post(() -> {
            List<StatusCallback> targets;
            synchronized (callbacks) {
                targets = new ArrayList<>(callbacks);
            }
            for (StatusCallback callback : targets) {
                callback.call(this, newState, exception);
            }
        });
    }

    private void save() {
        prefs().edit().putString("app_id", applicationId).putString("token", accessToken)
                .putString("permissions", String.join(",", permissions)).commit();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences(CACHE_PREFS, Context.MODE_PRIVATE);
    }
}
