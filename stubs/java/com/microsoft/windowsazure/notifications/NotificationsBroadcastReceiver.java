/*
 * Stand-in (stubs/) for the push library's receiver, which no registry here serves: takes an
 * arriving push (the cloud-to-device RECEIVE intent that the manifest routes here) and hands its
 * extras to the handler that NotificationsManager keeps.
 */
package com.microsoft.windowsazure.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationsBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationsHandler handler = NotificationsManager.getHandler(context);
        if (handler != null && intent.getExtras() != null) {
            handler.onReceive(context, intent.getExtras());
        }
    }
}
