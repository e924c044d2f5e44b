/*
 * Stand-in for the maker's utilities (com.hyena.framework), which no registry serves: broadcasts
 * within the app.
 */
package com.hyena.framework.utils;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

public class MsgCenter {

    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        LocalBroadcastManager.getInstance(BaseApp.getAppContext()).registerReceiver(receiver, filter);
    }

    public static void unRegisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(BaseApp.getAppContext()).unregisterReceiver(receiver);
    }

    public static void sendLocalBroadcast(Intent intent) {
        LocalBroadcastManager.getInstance(BaseApp.getAppContext()).sendBroadcast(intent);
    }
}
