/*
 * Stand-in (stubs/) for the notification hub client, a push service that can't be reached here:
 * it keeps and logs (tag "NotificationHub") the registration id and tags that are registered,
 * and logs an unregistration.
 */
package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

public class NotificationHub {

    private static final String TAG = "NotificationHub";

    private final String mNotificationHubPath;
    private String mRegistrationId;
    private String[] mTags;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        mNotificationHubPath = notificationHubPath;
    }

    public void register(String pnsHandle, String... tags) throws Exception {
        if (pnsHandle == null) {
            throw new IllegalArgumentException("pnsHandle");
        }
        mRegistrationId = pnsHandle;
        mTags = tags;
        Log.i(TAG, "registered " + pnsHandle + " on " + mNotificationHubPath + " with tags " + Arrays.toString(tags));
    }

    public void unregister() throws Exception {
        Log.i(TAG, "unregistered " + mRegistrationId + " with tags " + Arrays.toString(mTags));
        mRegistrationId = null;
        mTags = null;
    }
}
