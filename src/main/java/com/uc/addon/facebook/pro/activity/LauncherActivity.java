/*
 * Builds a one-screen launcher. The message and the button label are looked up by key in the
 * LanguageManager singleton, and the button's click is handed to a MarketClickListener built with
 * this activity.
 */
package com.uc.addon.facebook.pro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.uc.addon.facebook.pro.R;
import com.uc.addon.multilang.LanguageManager;

/**
 * Launcher screen: the uploader runs inside the browser, so this only offers the browser's store
 * listing.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        // The texts are set once here from LanguageManager keys rather than from Android string
        // resources.
        LanguageManager lm = LanguageManager.getInstance();
        ((TextView) findViewById(R.id.launcher_message)).setText(lm.getString("launcher_message"));
        Button downloadButton = (Button) findViewById(R.id.download_button);
        downloadButton.setText(lm.getString("download_browser"));
        downloadButton.setOnClickListener(new MarketClickListener(this));
    }
}
