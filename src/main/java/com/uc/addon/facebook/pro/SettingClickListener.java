/*
 * Opens the settings screen with request code 1003; MainActivity.onActivityResult resets the
 * upload state when it returns OK with the Facebook session closed.
 */
package com.uc.addon.facebook.pro;

import android.content.Intent;
import android.view.View;

import com.uc.addon.facebook.pro.activity.SettingActivity;

final class SettingClickListener implements View.OnClickListener {
    final MainActivity activity;

    SettingClickListener(MainActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivityForResult(intent, 1003);
    }
}
