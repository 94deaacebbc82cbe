/*
 * On process start, initializes the shared LanguageManager with the browser handle from
 * ExtensionShowMainActivity and broadcasts an update-query intent. On the first start only, it
 * also logs an install event and whether the browser is installed, then records that start in the
 * boot_completed preference.
 */
package com.uc.addon.facebook.pro;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.uc.addon.facebook.pro.extensions.ExtensionShowMainActivity;
import com.uc.addon.facebook.pro.media.EventTracker;
import com.uc.addon.facebook.pro.media.MediaUtils;
import com.uc.addon.multilang.LanguageManager;

public class FacebookApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        LanguageManager.getInstance().initialize(this, ExtensionShowMainActivity.getSharedBrowser());
        sendBroadcast(new Intent("com.uc.addon.facebook.pro.QUERY_UPDATE_MESSAGE"));
        Context appContext = getApplicationContext();
        if (!PreferenceManager.getDefaultSharedPreferences(appContext).getBoolean("boot_completed", false)) {
            EventTracker.logEvent(appContext, "facebook_upload", "install", "install");
            EventTracker.logEvent(getApplicationContext(), "facebook_upload", "ucbrowser", MediaUtils.isBrowserInstalled(appContext) ? "installed" : "uninstall");
            // The flag is committed after both events, so a crash before this commit makes them
            // log again on the next start.
            PreferenceManager.getDefaultSharedPreferences(appContext).edit().putBoolean("boot_completed", true).commit();
        }
    }
}
