/*
 * Logs a download event, opens the market page given by the fixed link with its referrer
 * parameters, and then closes the launcher activity.
 */
package com.uc.addon.facebook.pro.activity;

import android.content.Context;
import android.view.View;

import com.uc.addon.facebook.pro.media.EventTracker;
import com.uc.addon.facebook.pro.media.MediaUtils;

final class MarketClickListener implements View.OnClickListener {
   final LauncherActivity activity;

   MarketClickListener(LauncherActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onClick(View v) {
      // The application context outlives the activity, which finishes right after the link is
      // opened.
      Context appContext = this.activity.getApplicationContext();
      EventTracker.logEvent(appContext, "facebook_upload", "partnerapp", "download");
      MediaUtils.openInBrowserView(appContext, "market://details?id=com.example.partnerapp&referrer=utm_source%3Daddon_facebookuploader%26utm_medium%3Ddownload%26utm_campaign%3Daddon");
      this.activity.finish();
   }
}
