/*
 * Stores and reads one boolean notification setting in the app's default shared preferences; each
 * static accessor fetches those preferences anew from the context it is given.
 */
package com.jalvitia;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class AppPrefs {

    private static final String PREF_ENABLE_NOTIFICATIONS = "enable notifications";

    private AppPrefs() {
        // Throwing here blocks instantiation, even through reflection.
        throw new IllegalStateException();
    }

    private static SharedPreferences getPrefs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static boolean isEnableNotifications(Context context) {
        // The default is true, so notifications count as enabled until they are set to false.
        return getPrefs(context).getBoolean(PREF_ENABLE_NOTIFICATIONS, true);
    }

    public static void setEnableNotifications(Context context, boolean isEnable) {
        getPrefs(context).edit().putBoolean(PREF_ENABLE_NOTIFICATIONS, isEnable).apply();
    }
}
