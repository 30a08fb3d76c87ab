/*
 * Stand-in (stubs/) for the cloud messaging client, a push service that can't be reached here:
 * register returns a registration id made on this machine, the same one on every call.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final String KEY_REGISTRATION_ID = "registration id";

    private final SharedPreferences mPrefs;

    private GoogleCloudMessaging(Context context) {
        mPrefs = context.getSharedPreferences("com.google.android.gms.gcm", Context.MODE_PRIVATE);
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IOException("MISSING_SENDER");
        }
        String id = mPrefs.getString(KEY_REGISTRATION_ID, null);
        if (id == null) {
            id = "local-" + UUID.randomUUID();
            mPrefs.edit().putString(KEY_REGISTRATION_ID, id).commit();
        }
        return id;
    }
}
