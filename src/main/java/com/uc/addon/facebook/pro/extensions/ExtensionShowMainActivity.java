package com.uc.addon.facebook.pro.extensions;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.uc.addon.facebook.pro.MainActivity;
import com.uc.addon.facebook.pro.media.EventTracker;
import com.uc.addon.multilang.LanguageManager;
import com.uc.addon.sdk.remote.AbstractExtension;
import com.uc.addon.sdk.remote.Browser;
import com.uc.addon.sdk.remote.Stat;

import java.util.Map;

public class ExtensionShowMainActivity
  extends AbstractExtension
{
  /**
   * Set again on every invoke, and null until the first one.
   */
  private static Browser sSharedBrowser;
  
  public static Browser getSharedBrowser()
  {
    return sSharedBrowser;
  }
  
  @Override
  public void onInvoke()
  {
    sSharedBrowser = getBrowser();
    Context localContext = getApplicationContext();
    LanguageManager.getInstance().initialize(localContext, sSharedBrowser);
    if ((sSharedBrowser != null) && (sSharedBrowser.stat != null))
    {
      Stat localStat = sSharedBrowser.stat;
      if (localStat != null)
      {
        // Replay locally counted stats to the browser, then clear them
        SharedPreferences localSharedPreferences = localContext.getSharedPreferences("local_stats", 0);
        Map<String, ?> localMap = localSharedPreferences.getAll();
        if ((localMap != null) && (localMap.size() > 0))
        {
          for (String str : localMap.keySet())
          {
            // Each value is a count, so 3 adds the stat three times; every value must be an
            // Integer or the cast throws.
            int i = ((Integer)localMap.get(str)).intValue();
            for (int j = 0; j < i; j++) {
              localStat.addStat("com.uc.addon.facebook.pro", str);
            }
          }
          // Cleared only after the replay, and only when stat exists, so no count is lost or sent
          // twice.
          localSharedPreferences.edit().clear().commit();
        }
      }
    }
    Intent localIntent = new Intent(localContext, MainActivity.class);
    // FLAG_ACTIVITY_NEW_TASK, needed to start an activity from an application context.
    localIntent.setFlags(268435456);
    localContext.startActivity(localIntent);
    EventTracker.logEvent(localContext, "facebook_upload", "active", "pannel");
  }
}
