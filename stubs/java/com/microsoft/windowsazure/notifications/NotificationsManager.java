/*
 * Stand-in (stubs/) for the push library's NotificationsManager, which no registry here serves:
 * keeps the handler class that NotificationsBroadcastReceiver hands each arriving push to.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public final class NotificationsManager {

    private static final String PREFS = "com.microsoft.windowsazure.notifications";
    private static final String KEY_HANDLER = "handler";

    private NotificationsManager() {
    }

    public static void handleNotifications(Context context, String senderId,
                                           Class<? extends NotificationsHandler> handlerClass) {
        prefs(context).edit().putString(KEY_HANDLER, handlerClass.getName()).apply();
    }

    /**
     * The kept handler, or null when none was kept or it can't be made.
     */
    static NotificationsHandler getHandler(Context context) {
        String className = prefs(context).getString(KEY_HANDLER, null);
        if (className == null) {
            return null;
        }
        try {
            return (NotificationsHandler) Class.forName(className).newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e("NotificationsManager", "can't make handler " + className, e);
            return null;
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
