/*
 * Runs when the browser invokes the add-on: it saves the browser handle in a static field read
 * through getSharedBrowser (null until the first run), initializes the language manager with it,
 * replays locally counted stats into the browser's Stat object, then opens MainActivity and logs
 * an activation event.
 */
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
  private static Browser sSharedBrowser;
  
  public static Browser getSharedBrowser()
  {
    return sSharedBrowser;
  }
  
  @Override
  public void onInvoke()
  {
    sSharedBrowser = getBrowser();
    Context context = getApplicationContext();
    LanguageManager.getInstance().initialize(context, sSharedBrowser);
    if ((sSharedBrowser != null) && (sSharedBrowser.stat != null))
    {
      Stat stat = sSharedBrowser.stat;
      if (stat != null)
      {
        // Replay locally counted stats to the browser, then clear them
        SharedPreferences prefs = context.getSharedPreferences("local_stats", Context.MODE_PRIVATE);
        // Each entry maps a stat id to an Integer count; a stored value of any other type would
        // fail the cast below.
        Map<String, ?> counts = prefs.getAll();
        if ((counts != null) && (counts.size() > 0))
        {
          for (String id : counts.keySet())
          {
            int count = (Integer)counts.get(id);
            // A stored count of 3 for an id makes three addStat calls with that id.
            for (int j = 0; j < count; j++) {
              stat.addStat("com.uc.addon.facebook.pro", id);
            }
          }
          // Clearing after the replay keeps the same counts from being sent again on the next
          // invocation.
          prefs.edit().clear().commit();
        }
      }
    }
    Intent intent = new Intent(context, MainActivity.class);
    // Needed to start an activity from an application context.
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
    EventTracker.logEvent(context, "facebook_upload", "active", "pannel");
  }
}
