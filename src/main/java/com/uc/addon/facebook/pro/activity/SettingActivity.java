/*
 * Lets the user switch poll notifications on or off and log out. The checkbox starts from
 * NotificationSettings and writes every change straight back. The logout button closes the active
 * Facebook session and finishes the screen.
 */
package com.uc.addon.facebook.pro.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.facebook.Session;
import com.uc.addon.facebook.pro.R;
import com.uc.addon.facebook.pro.media.NotificationSettings;
import com.uc.addon.multilang.LanguageManager;

/**
 * Settings: notifications on or off, and log out. It always returns RESULT_OK, so the caller
 * checks whether the session was closed here.
 */
public class SettingActivity extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        setResult(RESULT_OK);

        LanguageManager lm = LanguageManager.getInstance();
        ((TextView) findViewById(R.id.setting_title)).setText(lm.getString("settings"));
        CheckBox notificationCheck = (CheckBox) findViewById(R.id.notification_check);
        notificationCheck.setText(lm.getString("notifications"));
        // The saved state is applied before the listener is attached, so loading it does not call
        // onCheckedChanged and write the same value back.
        notificationCheck.setChecked(NotificationSettings.isEnabled(this));
        notificationCheck.setOnCheckedChangeListener(this);
        Button logoutButton = (Button) findViewById(R.id.logout_button);
        logoutButton.setText(lm.getString("log_out"));
        logoutButton.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle is committed at once, so leaving the screen needs no separate save step.
        NotificationSettings.setEnabled(this, isChecked);
    }

    /**
     * Log out: closes the session and clears its cached token.
     */
    @Override
    public void onClick(View v) {
        Session.getActiveSession().closeAndClearTokenInformation();
        // The caller gets the RESULT_OK set in onCreate either way, so only the closed session
        // tells it a logout happened.
        finish();
    }
}
