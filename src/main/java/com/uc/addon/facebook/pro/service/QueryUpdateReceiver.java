package com.uc.addon.facebook.pro.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives com.uc.addon.facebook.pro.QUERY_UPDATE_MESSAGE (app start, login, the poll alarm) and
 * starts the poll. The started intent has no action, since QueryUpdateService treats an action as
 * a notification tap.
 */
public class QueryUpdateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, QueryUpdateService.class);
        service.putExtras(intent);
        context.startService(service);
    }
}
